/*
 * Posted to the map view by the fetch thread, this adds each fetched marker to the map controller
 * and then asks for a redraw.
 */
package com.prilaren.voicego;

import java.util.ArrayList;

final class MarkerAddRunnable implements Runnable {
	final MarkerFetchThread fetchThread;
	final ArrayList markers;
	
	MarkerAddRunnable(MarkerFetchThread fetchThread, ArrayList markers) {
		this.fetchThread = fetchThread;
		this.markers = markers;
	}
	
	public void run() {
		for (int i = 0; i < markers.size(); i++) {
			fetchThread.owner.addMarker((PoiOverlayItem) markers.get(i));
		}
		fetchThread.owner.mapView.postInvalidate();
	}
}
