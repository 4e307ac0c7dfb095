/*
 * Menu action that animates the map to the current location fix, or shows a message when tracking
 * is off or no fix is known yet.
 */
package com.prilaren.voicego;

import android.view.MenuItem;

import com.google.android.maps.GeoPoint;

final class MyLocationMenuListener implements MenuItem.OnMenuItemClickListener {

	final MapViewController owner;
	
	MyLocationMenuListener(MapViewController owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		GeoPoint location = owner.myLocationOverlay.getFixPoint();
		if (location != null) {
			owner.mapView.animateToCenter(location);
		} else {
			DialogHelper.showMessage(owner.host.getActivity(), owner.host.getString(R.string.cannot_get_my_location));
		}
		return true;
	}
}
