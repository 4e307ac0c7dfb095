/*
 * Pairs a place with its squared distance from a point, in microdegree units, and orders pairs by
 * that distance.
 */
package com.prilaren.voicego;

import com.google.android.maps.GeoPoint;

final class PlaceDistance implements Comparable {

	public long distanceSquared;

	public PoiOverlayItem place;

	public PlaceDistance(PoiOverlayItem place, GeoPoint point) {
		this.place = place;
		// Longitude is not scaled, so differences of 3 and 4 microdegrees give 9 + 16 = 25. Long
		// products keep a squared difference of 360000000 from overflowing.
		long latRange = point.getLatitudeE6() - place.getPoint().getLatitudeE6();
		distanceSquared = latRange * latRange;
		long lonRange = point.getLongitudeE6() - place.getPoint().getLongitudeE6();
		distanceSquared += lonRange * lonRange;
	}

	@Override
	public final int compareTo(Object arg0) {
		PlaceDistance other = (PlaceDistance) arg0;
		// Compares instead of subtracting, because the difference of two longs cannot be returned
		// as an int.
		return (distanceSquared < other.distanceSquared) ? -1 : ((distanceSquared > other.distanceSquared) ? 1 : 0);
	}

}
