/*
 * Combines accelerometer and magnetic-field readings into an azimuth for an OrientationCallback.
 * start registers two listeners that write into the shared gravity, geomagnetic and orientation
 * fields. Whichever reading arrives after the other has been seen triggers the callback. stop
 * unregisters both.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class OrientationTracker {
	
	OrientationCallback callback;
	private SensorManager sensorManager;
	private boolean running;
	private SensorEventListener accelListener;
	private SensorEventListener magListener;
	float[] gravity;
	float[] geomagnetic;
	float[] orientation = new float[3];
	
	public OrientationTracker(Context context, OrientationCallback callback) {
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		accelListener = new AccelerometerListener(this);
		magListener = new MagneticListener(this);
		this.callback = callback;
	}
	
	public final void start() {
		if (!running) {
			// Cleared so that no azimuth is reported until both sensors have sent a reading since
			// this start.
			gravity = null;
			geomagnetic = null;

			sensorManager.registerListener(accelListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(magListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					SensorManager.SENSOR_DELAY_NORMAL);
			running = true;
		}
	}
	
	/**
	 * Unregisters even when not running; start can be called again afterwards.
	 */
	public final void stop() {
		sensorManager.unregisterListener(accelListener);
		sensorManager.unregisterListener(magListener);
		running = false;
	}
	
}
