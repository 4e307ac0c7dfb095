/*
 * While the overlay is enabled, stores each location fix on it in microdegrees, starts the compass
 * on the first fix and redraws the map.
 */
package com.prilaren.voicego;

import android.location.Location;

import com.google.android.maps.GeoPoint;

final class LocationUpdateListener implements LocationCallback {
	
	final MyLocationOverlay owner;
	
	LocationUpdateListener(MyLocationOverlay owner) {
		this.owner = owner;
	}
	
	public void onLocation(Location location) {
		if (owner.enabled) {
			boolean firstUpdate = owner.fixPoint == null;
			owner.fixPoint = new GeoPoint((int)(location.getLatitude() * 1e6), (int)(location.getLongitude() * 1e6));
			if (firstUpdate) {
				owner.registerCompass();
			}
			owner.mapHost.invalidate();
		}
	}
}
