/*
 * Keeps the map's marker items, one per key, and draws their own marker images within a window
 * around the map center. encodeMarkers and decodeMarkers convert between a list of items and a
 * "|"-separated string, and toString gives that string for this overlay. Changes set a dirty flag,
 * so ItemizedOverlay's populate runs on the next draw rather than on every add.
 */
package com.prilaren.voicego;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.net.URI;
import java.util.ArrayList;

public class MarkerOverlay extends ItemizedOverlay {
	private ArrayList items = new ArrayList();
	private boolean dirty = true;
	
	public static String encodeMarkers(ArrayList markers) {
		String result = "";
		if (markers.size() > 0) {
			StringBuilder sb = new StringBuilder(1024);
        	// Items are joined with "|" and no trailing separator.
        	sb.append(markers.get(0));
            for (int i = 1; i < markers.size(); i++) {
        		sb.append('|').append(markers.get(i).toString());
        	}
            result = sb.toString();
		}

		return result;
	}

	public static ArrayList decodeMarkers(String markerData, URI base) {
		ArrayList markers = new ArrayList();
		if (markerData != null) {
    		// Entries that PoiOverlayItem.parse rejects with null are dropped, so the result can
    		// be shorter than the split.
    		String[] markerList = markerData.split("\\|");
    		for (String marker : markerList) {
    			PoiOverlayItem item = PoiOverlayItem.parse(marker, base);
    			if (item != null) {
    				markers.add(item);
    			}
    		}
		}
		return markers;
	}

	public MarkerOverlay() {
		super(new ColorDrawable(0));
	}
	
	/**
	 * Matches by key, not by identity, searching from the end. Returns -1 when the key is absent
	 * or test is null.
	 */
	public int indexOfMarker(PoiOverlayItem test) {
		if (test == null) {
			return -1;
		} else {
			for (int i = items.size() - 1; i >= 0; i--) {
				if (((PoiOverlayItem) items.get(i)).key.equals(test.key)) {
					return i;
				}
			}
			return -1;
		}
	}
	
	public PoiOverlayItem getMarker(int i) {
		return (PoiOverlayItem) items.get(i);
	}

	/**
	 * A marker with an existing key replaces the old one and moves to the end of the list.
	 */
	public void addMarker(PoiOverlayItem item) {
		int found = indexOfMarker(item);
		if (found >= 0) {
			items.remove(found);
		}
		items.add(item);
		dirty = true;
	}
	
	public int positionOf(PoiOverlayItem item) {
		return items.indexOf(item);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return (OverlayItem) items.get(i);
	}
	
	@Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // do not draw shadows in overlay
    	if (shadow == false) {
    		if (dirty) {
    			// Repopulate only when the items changed.
    			populate();
    			dirty = false;
    		}
			int size = items.size();
			
			// The window reaches one full span on each side of the center, twice the visible area.
			// For example, a center latitude of 10000000 with a span of 2000000 covers 8000000 to
			// 12000000.
			int minLatitude = mapView.getMapCenter().getLatitudeE6() - mapView.getLatitudeSpan();
			int maxLatitude = mapView.getMapCenter().getLatitudeE6() + mapView.getLatitudeSpan();
			int minLongitude = mapView.getMapCenter().getLongitudeE6() - mapView.getLongitudeSpan();
			int maxLongitude = mapView.getMapCenter().getLongitudeE6() + mapView.getLongitudeSpan();
			
			for (int i = 0; i < size; i++) {
				// Draw order comes from ItemizedOverlay's getIndexToDraw. Items without a drawable
				// are skipped, and each image is drawn translated to its screen point.
				PoiOverlayItem item = (PoiOverlayItem)items.get(getIndexToDraw(i));
				if (item.getMarkerDrawable() != null && item.getPoint().getLatitudeE6() >= minLatitude 
						&& item.getPoint().getLatitudeE6() <= maxLatitude 
						&& item.getPoint().getLongitudeE6() >= minLongitude 
						&& item.getPoint().getLongitudeE6() <= maxLongitude) {
					Point screenCoords = mapView.getProjection().toPixels(item.getPoint(), null);
					canvas.save();
					canvas.translate(screenCoords.x, screenCoords.y);
					item.getMarkerDrawable().draw(canvas);
					canvas.restore();
				}
			}

    	}
    }

	/**
	 * A tap on an item with no drawable is not handled.
	 */
	@Override
	protected boolean onTap(int index) {
		return ((PoiOverlayItem) items.get(index)).getMarkerDrawable() != null;
	}
	
	public int size() {
		return items.size();
	}

	/** Converts model to encoded string. */
    @Override
    public String toString() {
        return encodeMarkers(items);
    }
}
