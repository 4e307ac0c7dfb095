/*
 * Does for the magnetic sensor what AccelerometerListener does for gravity. It stores a copy of
 * the reading in the shared OrientationTracker and, once a gravity reading exists, reports the
 * azimuth from the combined rotation matrix.
 */
package com.prilaren.voicego;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class MagneticListener implements SensorEventListener {

	final OrientationTracker owner;

	MagneticListener(OrientationTracker owner) {
		this.owner = owner;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Cloned because the framework may reuse the event's array.
		owner.geomagnetic = event.values.clone();

		if (owner.gravity != null) {
			float R[] = new float[9];
			if (SensorManager.getRotationMatrix(R, null, owner.gravity, owner.geomagnetic)) {
				SensorManager.getOrientation(R, owner.orientation);
				owner.callback.onAzimuthChanged(owner.orientation[0]);
			}
		}
	}

}
