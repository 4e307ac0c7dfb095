/*
 * Receives the azimuth in radians, taken as orientation[0] from SensorManager.getOrientation.
 */
package com.prilaren.voicego;

public interface OrientationCallback {
	public void onAzimuthChanged(float azimuth);
}
