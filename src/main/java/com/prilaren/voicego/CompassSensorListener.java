/*
 * Turns orientation-sensor azimuth readings into CompassView's rotation in 10-degree steps, and
 * redraws only when the step changes.
 */
package com.prilaren.voicego;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class CompassSensorListener implements SensorEventListener {

	final CompassView view;
	
	CompassSensorListener(CompassView compass) {
		view = compass;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		
		// Example: 47.9 degrees truncates to 47 and divides to 4, which is drawn as 40 degrees.
		int r = ((int)event.values[0]) / 10;
		if (r != view.rotation) {
			view.rotation = r;
			view.invalidate();
		}
		
	}

}
