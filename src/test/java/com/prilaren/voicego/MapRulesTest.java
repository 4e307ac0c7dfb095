/*
 * Checks the map rules that need no running app: how marker strings decode and encode, how one
 * marker replaces another, when a marker line is rejected, which zoom level a span gets, how
 * places sort by distance and when a new location fix replaces the best one. Each test calls the
 * classes directly with fixed inputs. The best location lives in the static field lastLocation, so
 * the location test clears it first; a fix left by an earlier test would otherwise decide the
 * first comparison.
 */
package com.prilaren.voicego;

import static org.junit.Assert.*;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
	/**
	 * Relative icon and link fields resolve against this page, so "icons/a.png" becomes
	 * .../Partner3/icons/a.png.
	 */
	static final URI BASE = URI.create("http://mobile.partner.example/Partner3/map.htm");

	@Test
	public void markersRoundTripAndAMarkerWithAKnownKeyReplacesTheOld() {
		// Records are split on '|' and fields on ',', and each field is URL-decoded, so %2C, %7C
		// and %3F keep commas, bars and '?' inside a field. The second record stops after its
		// sixth field, the title, which is enough.
		ArrayList<PoiOverlayItem> in = MarkerOverlay.decodeMarkers(
				"25.5,121.25,green,icons/a.png,place.htm%3Fid%3D1,A%2C+B%7CC,Snip,icons/r.png,k1|25.25,121.5,red,,,Two", BASE);
		PoiOverlayItem a = in.get(0);
		// Degrees become microdegrees: 25.5 gives 25500000.
		assertEquals(new GeoPoint(25500000, 121250000), a.getPoint());
		assertEquals("A, B|C", a.getTitle());
		assertEquals("http://mobile.partner.example/Partner3/icons/a.png", a.getLinkUrl());
		// The fourth and fifth fields come back resolved against BASE; the seventh is returned as
		// written.
		assertEquals("http://mobile.partner.example/Partner3/place.htm?id=1", a.getThumbnailIconUrl());
		assertEquals("icons/r.png", a.getCategory());
		// Encoding and then decoding must give equal items, so encoding escapes the comma and bar
		// in "A, B|C".
		ArrayList<PoiOverlayItem> out = MarkerOverlay.decodeMarkers(MarkerOverlay.encodeMarkers(in), BASE);
		assertEquals(in.toString(), out.toString());
		assertEquals("", MarkerOverlay.encodeMarkers(new ArrayList()));

		MarkerOverlay overlay = new MarkerOverlay();
		overlay.addMarker(a);
		overlay.addMarker(in.get(1));
		PoiOverlayItem again = PoiOverlayItem.parse("25.6,121.3,red,,,A moved,,,k1", BASE);
		// The new marker carries key k1, like a, so it replaces a instead of being added. The size
		// stays 2, the new marker sits at the last index, and a is still found there, so lookup
		// goes by key.
		overlay.addMarker(again);
		assertEquals(2, overlay.size());
		assertSame(again, overlay.getMarker(1));
		assertEquals(1, overlay.indexOfMarker(a));
	}

	@Test
	public void parseDropsMarkersWithoutTitleOrFieldsAndDerivesAKey() {
		// A line with no title field, an empty title or a latitude that is not a number is
		// rejected with null.
		assertNull(PoiOverlayItem.parse("25.5,121.25,red,,", BASE));
		assertNull(PoiOverlayItem.parse("25.5,121.25,red,,,", BASE));
		assertNull(PoiOverlayItem.parse("north,121.25,red,,,T", BASE));
		PoiOverlayItem p = PoiOverlayItem.parse("25.5,121.25,red,,,T", BASE);
		assertEquals("", p.getSnippet());
		assertEquals("", p.getCategory());
		assertEquals("", p.getLinkUrl());
		// The derived key is the same for the same line and differs when only the title differs.
		assertTrue(p.key.endsWith("K:><"));
		assertEquals(p.key, PoiOverlayItem.parse("25.5,121.25,red,,,T", BASE).key);
		assertNotEquals(p.key, PoiOverlayItem.parse("25.5,121.25,red,,,U", BASE).key);
		// decodeMarkers skips what parse rejects: of three records only the first survives.
		assertEquals(1, MarkerOverlay.decodeMarkers("25.5,121.25,red,,,T|bad|1,2,red,,,", BASE).size());
	}

	@Test
	public void zoomLevelFitsBothSpansOneLevelOut() {
		// The wider span decides the level: a longitude span of 30000000 gives 4, zero spans give
		// the deepest level 19, and a 160-degree span gives 1.
		assertEquals(7, MapHostLayout.zoomLevelForSpan(5000000, 1000000));
		assertEquals(13, MapHostLayout.zoomLevelForSpan(29600, 96800));
		assertEquals(4, MapHostLayout.zoomLevelForSpan(100000, 30000000));
		assertEquals(19, MapHostLayout.zoomLevelForSpan(0, 0));
		assertEquals(1, MapHostLayout.zoomLevelForSpan(160000000, 0));
	}

	@Test
	public void placesSortNearestFirst() {
		GeoPoint me = new GeoPoint(0, 0);
		PlaceDistance[] d = new PlaceDistance[3];
		// Seen from (0, 0), "near" is 0.001° north, "mid" is 0.001° off on both axes and "far" is
		// 179.9° east.
		String[] fields = { "0,179.9,,,,far", "0.001,0,,,,near", "-0.001,0.001,,,,mid" };
		for (int i = 0; i < 3; i++)
			d[i] = new PlaceDistance(PoiOverlayItem.parse(fields[i], BASE), me);
		Arrays.sort(d);
		assertEquals("near mid far", d[0].place.getTitle() + " " + d[1].place.getTitle() + " " + d[2].place.getTitle());
	}

	/**
	 * Only provider, time and accuracy are set, because these are all the comparison uses.
	 */
	static Location at(String provider, long time, float accuracy) {
		Location l = new Location(provider);
		l.setTime(time);
		l.setAccuracy(accuracy);
		return l;
	}

	@Test
	public void theBestLocationIsNewerOrMoreAccurate() {
		ReflectionHelpers.setStaticField(LocationHelper.class, "lastLocation", null);
		LocationHelper helper = new LocationHelper(RuntimeEnvironment.getApplication());
		// A null fix is ignored, so with nothing known the best stays null.
		helper.updateBestLocation(null);
		assertNull(LocationHelper.getBestLocation());
		Location[] seen = new Location[1];
		helper.setListener(l -> seen[0] = l);
		long t = 1000000;
		Location first = at("gps", t, 50);
		helper.updateBestLocation(first);
		assertSame(first, seen[0]);
		// {location, taken?}
		Object[][] cases = {
			{ at("gps", t - 130000, 5), false },       // much older, though more accurate
			{ at("network", t - 60000, 20), true },    // older but more accurate
			{ at("gps", t + 10000, 100), false },      // newer, less accurate, other provider
			{ at("network", t + 10000, 100), true },   // newer, a little less accurate, same provider
			{ at("network", t + 20000, 400), false },  // newer, much less accurate
			{ at("gps", t + 20000, 100), true },       // newer, as accurate
			{ at("network", t + 200000, 900), true },  // much newer
		};
		// Each case is compared with the best left by the case before it, so an accepted fix
		// becomes the reference for the next one.
		for (Object[] c : cases) {
			Location before = LocationHelper.getBestLocation();
			helper.updateBestLocation((Location) c[0]);
			assertSame(Arrays.toString(c), c[1].equals(true) ? c[0] : before, LocationHelper.getBestLocation());
		}
		// The listener was called with each accepted fix, so it holds the final best.
		assertSame(LocationHelper.getBestLocation(), seen[0]);
	}
}
