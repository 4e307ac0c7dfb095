package com.prilaren.voicego;

/**
 * Tap handler for markers: a marker with an icon URL loads that URL in the host, and one without
 * it is deselected.
 */
final class MarkerTapListener implements OnItemTapListener {
	final MapViewController owner;
	
	MarkerTapListener(MapViewController owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onItemTap(PoiOverlayItem item) {
		// Load the item's URL if it has one, otherwise deselect the item.
		String searchUrl = item.getThumbnailIconUrl(); 
		// An empty URL is the signal to deselect instead of navigating. A null URL would throw
		// here.
		if (searchUrl.length() > 0) {
			owner.host.getHost().loadUrl(searchUrl);							
		} else {
			owner.balloonOverlay.setSelectedItem(null);
		}
		// A tap on a marker is always consumed.
		return true;
	}
}
