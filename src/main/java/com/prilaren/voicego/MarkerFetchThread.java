/*
 * Background loop that, while the controller's searchPending flag stays set, asks the search URL
 * for markers around the visible map and hands the results to the view through MarkerAddRunnable.
 * Each pass waits in one-second steps until the map has a size and nextSearchTime has passed, then
 * calls beginFetch and requests the current center and span. endFetch runs once the flag is
 * cleared.
 */
package com.prilaren.voicego;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

final class MarkerFetchThread extends Thread {

	final MapViewController owner;
	
	MarkerFetchThread(MapViewController owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		String url = owner.host.getSearchUrl();
		
		while (owner.searchPending) {
    		// Use LatitudeSpan as a test of whether we're ready to go or not.
    		if (owner.mapView.getLatitudeSpan() <= 0 || owner.mapView.getLongitudeSpan() <= 0 || owner.nextSearchTime > System.currentTimeMillis()) {
    			// Wait 1 second, then try again.
    			try {
    				sleep(1000l);
    			} catch (InterruptedException ex) {
    			}
    			continue;
    		}

    		owner.beginFetch();
    		
    		float latSpan = (float) (owner.mapView.getLatitudeSpan() / 1e6);
    		float lngSpan = (float) (owner.mapView.getLongitudeSpan() / 1e6);
    		float lat = (float)(owner.mapView.getCenter().getLatitudeE6() / 1e6);
    		float lng = (float)(owner.mapView.getCenter().getLongitudeE6() / 1e6);
    		
    		// Locale.US keeps a decimal point, and "%f" prints six decimals, as in
    		// "1.500000,2.250000".
    		String centerParam = String.format(Locale.US, "%f,%f", lat, lng);
    		String spanParam = String.format(Locale.US, "%f,%f", latSpan, lngSpan);
    		
    		try {
    			StringBuilder sb = new StringBuilder(255 + url.length());
    			sb.append(url);
    			// Adds "?" when the URL has no query, adds "&" when it has one that does not
    			// already end in "&", and otherwise adds nothing.
    			if (url.indexOf('?') < 0) {
    				sb.append('?');
    			} else if (url.charAt(url.length() - 1) != '&') {
    				sb.append('&');
    			}
    			sb.append("center=").append(URLEncoder.encode(centerParam, "utf-8"));
    			sb.append("&span=").append(URLEncoder.encode(spanParam, "utf-8"));
    			
    			byte[] data = CachedHttp.load(sb.toString(), false);
    			String msg = URLDecoder.decode(new String(data, "utf-8"), "utf-8");
    			// Only a body that starts with "markers=" and has more after it is decoded.
    			// Failures are printed and the loop carries on.
    			if (msg.length() > 8 && msg.startsWith("markers=")) {

    				final ArrayList markers = MarkerOverlay.decodeMarkers(msg.substring(8), owner.host.getBaseUri());
    				if (markers.size() > 0) {
    					// asynchronously add markers to the map View
    					owner.mapView.post(new MarkerAddRunnable(this, markers));
    				}
    			}
    		} catch (final Exception ex) {
    			ex.printStackTrace();
    		}
    	}

		owner.endFetch();
	}
}
