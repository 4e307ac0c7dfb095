/*
 * Keeps the overlay's heading in 10-degree steps from the orientation sensor, redrawing only when
 * the step changes and a fix exists. For example, 127.8 degrees truncates to 127 and is stored as
 * 12.
 */
package com.prilaren.voicego;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class MyLocationCompassListener implements SensorEventListener {
	
	final MyLocationOverlay owner;
	
	MyLocationCompassListener(MyLocationOverlay owner) {
		this.owner = owner;
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	public void onSensorChanged(SensorEvent event) {
		int newHeading = (int) event.values[0] / 10;
		if (newHeading != owner.heading) {
			owner.heading = newHeading;
			if (owner.fixPoint != null) {
				owner.mapHost.invalidate();
			}
		}
	}
}
