/*
 * Maps a color name to a marker drawable, using the red marker for null or unknown names, and
 * anchors each drawable at its bottom center.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Hashtable;

final class MarkerIcons {
	
	private static final Hashtable markerColors = new Hashtable();
	private static final Integer defaultMarker;
	
	static {
		markerColors.put("green", new Integer(R.drawable.mapview_marker_green));
		markerColors.put("red", new Integer(R.drawable.mapview_marker_red));
		
		defaultMarker = (Integer) markerColors.get("red");
	}
	
	public static Drawable getMarkerDrawable(Context context, String color) {
		Integer imageResource = color == null ? null : (Integer) markerColors.get(color);
		if (imageResource == null) {
			imageResource = defaultMarker;
		}
		Drawable marker = context.getResources().getDrawable(imageResource.intValue());
		setDrawableBounds(marker);
		return marker;
	}

	/**
	 * For a 20 by 34 pixel image the bounds are (-10, -34, 10, 0), so the tip sits on the drawing
	 * origin.
	 */
	public static void setDrawableBounds(Drawable d) {
		// Anchor the drawable's bottom center at the point.
		d.setBounds(-d.getIntrinsicWidth() / 2, -d.getIntrinsicHeight(),
				d.getIntrinsicWidth() / 2, 0);
	}
}
