/*
 * Marker layer that also handles taps and drags on the map. Tapping a marker selects it, tapping
 * empty space closes the info balloon, and an unhandled gesture that ends with a different map
 * center starts a new search.
 */
package com.prilaren.voicego;

import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

final class MapTapOverlay extends MarkerOverlay {
	final MapViewController owner;
	
	MapTapOverlay(MapViewController parent) {
		owner = parent;
	}

	private GeoPoint downCenter;
	
	@Override protected boolean onTap(int index) {
		owner.selectIndex(index);
		return true;
	}
	
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (!super.onTap(p, mapView)) {
			// On empty space, deselect information window.
			owner.balloonOverlay.setSelectedItem(null);
			return false;
		}
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (!super.onTouchEvent(event, mapView)) {
			owner.clearSelection();
			
			// For touch events on the map, start up search unless too many results!
			if (owner.markerOverlay.size() < 200) {
				// Searches only below 200 markers. The center at ACTION_DOWN is compared with the
				// one at ACTION_UP, so a pan starts a search and a plain tap does not.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downCenter = mapView.getMapCenter();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!mapView.getMapCenter().equals(downCenter)) {
						owner.startSearch();
					}				
				}
			}
			return false;
		}
		return true;
	}
}
