/*
 * Starts the whole app under Robolectric, opens cybai:mapView and cybai:mapSelect links and checks
 * the map pages: markers and balloons, the list tab sorted by distance with its compasses, my
 * location and directions, markers fetched from the server while panning, picking a point with its
 * address, and one MapView moving between pages. Helpers stand in for the phone: frames draws the
 * window and advances the clock, touch sends a finger gesture to the decor view at a map pixel,
 * and fix delivers a GPS location. open clears LocationHelper's static lastLocation before each
 * start so a fix left by another test cannot change distances or dialogs.
 */
package com.prilaren.voicego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.prilaren.android.voicego.AppDriver;
import com.prilaren.android.voicego.BrowserHost;
import com.prilaren.android.voicego.VoiceEntryInfo;
import com.prilaren.standin.PartnerServer;
import com.prilaren.standin.StandInWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * The partner base URL is already percent-encoded so it can sit inside a marker field of MAP
	 * without splitting it.
	 */
	static final String SITE = "http%3A%2F%2Fmobile.partner.example%2FPartner3%2F";
	// Station (at the centre, links to second.htm), Tower (no link), Far (5 km west, a list icon)
	static final String MAP = "cybai:mapView?center=25.0330%2C121.5654&title=Nearby&zl=-15&markers="
			+ "25.0330%2C121.5654%2Cred%2C%2C" + SITE + "second.htm%2CStation%2CMain%2Bstation"
			+ "%7C25.0339%2C121.5645%2Cgreen%2C%2C%2CTower%2CObservation%2Bdeck"
			+ "%7C25.0478%2C121.5170%2Cred%2C%2C%2CFar%2C%2C" + SITE + "icons%2Ffood.png";

	/** The phone's display: frames as time passes (ends page transitions, draws the overlays). */
	static void frames(AppDriver app) {
		View root = app.activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Fifteen draws, each followed by 16 ms on the main looper, let about 240 ms of animation
		// and posted work run.
		for (int i = 0; i < 15; i++) {
			root.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** A finger down on the map view at p (its pixels), moved by (dx, dy), lifted. */
	static void touch(AppDriver app, MapView map, Point p, int dx, int dy) {
		int[] at = new int[2];
		map.getLocationInWindow(at);
		// The gesture goes to the decor view, so the point is moved from map coordinates into
		// window coordinates.
		int x = at[0] + p.x, y = at[1] + p.y;
		long t = SystemClock.uptimeMillis();
		View root = app.activity.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves 20 ms apart each cover a quarter of the drag: dx 250 puts x at +62, +125,
		// +187 and +250. With dx and dy of 0 this is a 100 ms tap.
		for (int i = 1; i <= 4; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		app.idle();
		// Click handlers run on idle, and the frames then redraw the overlays before the test
		// looks at them.
		frames(app);
	}

	static MapViewController mapTab(AppDriver app) {
		// The map tab's controller is kept as the tag of the first child of the top page's view.
		return (MapViewController) ((ViewGroup) app.top().getView()).getChildAt(0).getTag();
	}

	static MapView mapOf(MapHostLayout host) {
		// The host keeps the MapView as its first child; while the map is on another page the host
		// has no child.
		return (MapView) host.getChildAt(0);
	}

	static PoiOverlayItem item(MapViewController map, String title) {
		for (int i = 0; i < map.markerOverlay.size(); i++)
			if (map.markerOverlay.getMarker(i).getTitle().equals(title))
				return map.markerOverlay.getMarker(i);
		throw new AssertionError(title);
	}

	/** Where the marker titled so is drawn, up pixels above its point. */
	static Point marker(MapViewController map, String title, int up) {
		// The projection gives the pixel of the marker's point; 5 px up hits the marker itself and
		// 60 px up hits the balloon drawn above it.
		Point p = mapOf(map.mapView).getProjection().toPixels(item(map, title).getPoint(), null);
		return new Point(p.x, p.y - up);
	}

	static void fix(AppDriver app, double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		// The current time and an accuracy of 10 m let this fix win over any earlier test fix;
		// idle delivers it.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		app.idle();
	}

	static AppDriver open(String url) {
		ReflectionHelpers.setStaticField(LocationHelper.class, "lastLocation", null);
		AppDriver app = AppDriver.start();
		app.tap(url);
		// The frames end the page transition and lay out the map, so marker pixels are valid
		// afterwards.
		frames(app);
		return app;
	}

	@Test
	public void mapTabShowsMarkersAndATappedBalloonOpensItsLink() {
		AppDriver app = open(MAP);
		MapViewController map = mapTab(app);
		// zl=-15 gives level 15; the centre may be off by 2 microdegrees from rounding.
		assertEquals(15, map.mapView.getZoomLevel());
		assertEquals(25033000, map.mapView.getCenter().getLatitudeE6(), 2);
		assertEquals(121565400, map.mapView.getCenter().getLongitudeE6(), 2);
		assertEquals("Nearby", ((TextView) map.getView().findViewById(R.id.title)).getText().toString());
		assertEquals(3, map.markerOverlay.size());

		touch(app, mapOf(map.mapView), marker(map, "Tower", 5), 0, 0);
		assertEquals("Tower", map.balloonOverlay.getSelectedItem().getTitle());
		// The page description joins the map title and the selected marker's title.
		assertEquals("Nearby Tower", ((VoiceEntryInfo) app.top()).getDescription());
		// A tap where no marker is drawn clears the selection.
		touch(app, mapOf(map.mapView), new Point(20, 20), 0, 0);
		assertNull(map.balloonOverlay.getSelectedItem());

		touch(app, mapOf(map.mapView), marker(map, "Station", 5), 0, 0);
		assertEquals("Station", map.balloonOverlay.getSelectedItem().getTitle());
		assertEquals(View.VISIBLE, map.navigationButton.getVisibility());
		// Tapping Station's balloon opens its link, second.htm, in a browser page.
		touch(app, mapOf(map.mapView), marker(map, "Station", 60), 0, 0);
		assertTrue(app.top() instanceof BrowserHost);
		assertEquals("http://mobile.partner.example/Partner3/second.htm", ((VoiceEntryInfo) app.top()).getName());
	}

	@Test
	public void listTabSortsPlacesByDistanceAndATapShowsThePlaceOnTheMap() {
		AppDriver app = open(MAP);
		// The phone is put 0.0002° north and 0.0005° east of Far, which is about 22 m and 50 m, so
		// roughly 55 m.
		fix(app, 25.0480, 121.5175);
		MapViewController map = mapTab(app);
		map.getView().findViewById(R.id.btn_list).performClick();
		app.idle();
		ListView list = (ListView) app.top().getView().findViewById(R.id.itemlistview);
		String rows = "";
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			rows += ((TextView) row.findViewById(R.id.RowItemTitle)).getText() + ":"
					+ ((TextView) row.findViewById(R.id.RowItemDistance)).getText().toString().replace("\n", "") + ";";
		}
		assertEquals("Far: 55 m;Tower: 5.0 km;Station: 5.1 km;", rows);
		// The row icon loads in the background and only shows once it has arrived.
		assertTrue(app.idleUntil(() -> list.getChildAt(0).findViewById(R.id.RowItemImg).getVisibility() == View.VISIBLE));
		// Far lies a little south-west of the phone
		CompassDrawable compass = ((RowViewHolder) list.getChildAt(0).getTag()).compass;
		assertEquals(248.2, compass.bearing, 0.1);
		compass.owner.heading = 9; // a heading is known: the compass is drawn once, turned
		Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
		compass.draw(canvas);
		// Splitting with -1 keeps a trailing empty part, so the part count minus 1 is how often
		// the compass drawable was drawn.
		assertEquals(1, shadowOf(canvas).getDescription().split("drawable/ecompass", -1).length - 1);
		// The list tab adds &list=true to the page name, and back returns to the map without it.
		assertTrue(((VoiceEntryInfo) app.top()).getName().endsWith("&list=true"));

		app.back();
		assertFalse(((VoiceEntryInfo) app.top()).getName().contains("list=true"));
		assertEquals(View.VISIBLE, map.getView().getVisibility());
		map.getView().findViewById(R.id.btn_list).performClick();
		app.idle();
		frames(app);
		// Picking the Tower row returns to the map, selects Tower and centres the map on its
		// point.
		assertTrue(app.button("Tower"));
		frames(app);
		assertEquals(View.VISIBLE, map.getView().getVisibility());
		assertEquals("Tower", map.balloonOverlay.getSelectedItem().getTitle());
		assertEquals(new GeoPoint(25033900, 121564500), map.mapView.getCenter());
	}

	@Test
	public void myLocationCompassAndDirectionsKeepTheRoutingType() {
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// The orientation sensor is added before the app starts so the map page can find it when
		// it registers.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
		AppDriver app = open(MAP);
		MapViewController map = mapTab(app);
		assertTrue(app.menu("My location"));
		// Without a fix, My location only shows this message.
		assertEquals("Your location is not known yet.", shadowOf((AlertDialog) app.dialog()).getMessage());
		app.button("OK");
		touch(app, mapOf(map.mapView), marker(map, "Station", 5), 0, 0);
		map.navigationButton.performClick();
		app.idle();
		assertTrue(app.button("From here")); // no location yet: no directions, the dialog stays
		assertNull(shadowOf(app.activity).getNextStartedActivity());
		assertTrue(app.dialog().isShowing());
		app.back();
		fix(app, 25.0300, 121.5600);
		assertTrue(app.menu("My location"));
		// With a fix, My location centres the map on it and the location overlay takes the same
		// point.
		assertEquals(new GeoPoint(25030000, 121560000), map.mapView.getCenter());
		assertEquals(new GeoPoint(25030000, 121560000), map.myLocationOverlay.getFixPoint());
		shadowOf((SensorManager) app.activity.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 93, 0, 0 }).build());
		// An azimuth of 93 is expected to give 9 both on the compass view and on the location
		// overlay.
		assertEquals(9, ((CompassView) map.getView().findViewById(R.id.compass_view)).rotation);
		assertEquals(9, map.myLocationOverlay.heading);

		String[] sent = new String[2];
		for (int i = 0; i < 2; i++) {
			touch(app, mapOf(map.mapView), marker(map, "Station", 5), 0, 0);
			map.navigationButton.performClick();
			app.idle();
			if (i == 0)
				assertTrue(app.button("Walk"));
			// Walk is chosen only in the first round, yet both URLs end in dirflg=w, so the
			// routing type is kept between requests. To here and From here swap saddr and daddr,
			// and trailing zeros are dropped (25.0330 becomes 25.033).
			assertTrue(app.button(i == 0 ? "To here" : "From here"));
			sent[i] = shadowOf(app.activity).getNextStartedActivity().getDataString();
		}
		assertEquals("http://maps.google.com/maps?f=d&hl=zh-tw&saddr=25.03,121.56&daddr=25.033,121.5654&dirflg=w", sent[0]);
		assertEquals("http://maps.google.com/maps?f=d&hl=zh-tw&saddr=25.033,121.5654&daddr=25.03,121.56&dirflg=w", sent[1]);
	}

	@Test
	public void panningFetchesMarkersFromTheServer() {
		// qurl is put before zl, so the map asks places.php for markers in the box it shows; the
		// first answer brings the overlay to 8.
		AppDriver app = open(MAP.replace("zl=", "qurl=" + SITE + "places.php&zl="));
		MapViewController map = mapTab(app);
		assertTrue(app.idleUntil(() -> map.markerOverlay.size() == 8));
		assertFalse(map.markerOverlay.toString().contains("Riverside"));
		// The request log is cleared so only the requests made after the drag are checked.
		PartnerServer.reset();
		// The expected query is formatted with Locale.US, so the app must keep a decimal point
		// even when the default locale writes commas.
		Locale.setDefault(Locale.GERMANY); // a phone whose numbers have decimal commas
		// a drag to the right shows the places west of the first box
		touch(app, mapOf(map.mapView), new Point(60, 200), 250, 0);
		assertTrue(app.idleUntil(() -> map.markerOverlay.toString().contains("Riverside+Reading+Room")));
		GeoPoint c = map.mapView.getCenter();
		// The centre is sent as floats with six decimals, and the span follows it; %2C is the
		// encoded comma.
		assertTrue(PartnerServer.requests().contains("GET /Partner3/places.php?center="
				+ String.format(Locale.US, "%f%%2C%f", (float) (c.getLatitudeE6() / 1e6), (float) (c.getLongitudeE6() / 1e6)) + "&span=0.016409%2C0.013733"));
		assertEquals(10, map.markerOverlay.size());
		// the server's 24 px icon, or the app's own green marker for a place without one
		assertTrue(app.idleUntil(() -> item(map, "Lane 12 Noodle Bar").getMarkerDrawable().getBounds().width() == 24));
		assertEquals(32, item(map, "Riverside Reading Room").getMarkerDrawable().getBounds().width());
	}

	@Test
	public void mapSelectSendsThePointAndItsAddressToThePageFunction() {
		AppDriver app = open("cybai:mapSelect?func=onPlaceSelected&id=p1&lat=25.0330&lng=121.5654");
		MapSelectPage page = (MapSelectPage) app.top();
		MapHostLayout host = (MapHostLayout) page.findViewById(R.id.map_view);
		assertEquals(new GeoPoint(25033000, 121565400), host.getCenter());
		// No address is shown until a point is tapped.
		assertEquals("", page.selectOverlay.getAddressText());
		// The geocoder sits inside the overlay's geocodeThread and is reached by reflection so its
		// shadow can be given an answer.
		Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(page.selectOverlay, "geocodeThread"), "geocoder");
		Address address = new Address(Locale.TAIWAN);
		address.setAddressLine(0, "110\u53F0\u6E7EXinyi Road 5, Taipei");
		shadowOf(geocoder).setFromLocation(Arrays.asList(address));
		// The point is read before the tap so the selected point can be compared exactly.
		GeoPoint tapped = mapOf(host).getProjection().fromPixels(100, 150);
		touch(app, mapOf(host), new Point(100, 150), 0, 0);
		assertEquals(tapped, page.selectOverlay.getPoint());
		// The test expects the leading part of the address line to be dropped, leaving "Xinyi Road
		// 5, Taipei".
		assertTrue(app.idleUntil(() -> page.selectOverlay.getAddressText().equals("Xinyi Road 5, Taipei")));
		assertTrue(app.button("OK"));
		assertTrue(app.top() instanceof BrowserHost);
		List<String> scripts = StandInWebView.getScripts();
		// The result is a javascript: URL that calls the page function with the id and a JSON
		// string of lat, lng in degrees and addr, with its quotes escaped.
		assertEquals("javascript:(onPlaceSelected) (\"p1\", \"{\\\"lat\\\":" + tapped.getLatitudeE6() / 1e6
				+ ",\\\"lng\\\":" + tapped.getLongitudeE6() / 1e6 + ",\\\"addr\\\":\\\"Xinyi Road 5, Taipei\\\"}\");", scripts.get(scripts.size() - 1));

		// without a point it opens at the phone's last location, else at the default point
		Location last = new Location(LocationManager.GPS_PROVIDER);
		last.setLatitude(25.04);
		last.setLongitude(121.55);
		ReflectionHelpers.setStaticField(LocationHelper.class, "lastLocation", last);
		app.tap("cybai:mapSelect?func=f&id=2");
		assertEquals(new GeoPoint(25040000, 121550000), ((MapHostLayout) ((Page) app.top()).findViewById(R.id.map_view)).getCenter());
		app.back();
		ReflectionHelpers.setStaticField(LocationHelper.class, "lastLocation", null);
		app.tap("cybai:mapSelect?func=f&id=3");
		// With no last location, the picker opens at this fixed default point.
		assertEquals(new GeoPoint(25458210, 121685260), ((MapHostLayout) ((Page) app.top()).findViewById(R.id.map_view)).getCenter());
	}

	@Test
	public void theMapHostKeepsItsStateWhileTheSharedMapIsOnAnotherPage() {
		// zl=-16 opens at level 16, which this test checks after the shared map returns.
		AppDriver app = open(MAP.replace("zl=-15", "zl=-16"));
		MapViewController map = mapTab(app);
		touch(app, mapOf(map.mapView), marker(map, "Tower", 5), 0, 0);
		MapView shared = mapOf(map.mapView);
		int latSpan = map.mapView.getLatitudeSpan(), lngSpan = map.mapView.getLongitudeSpan();
		GeoPoint tower = new GeoPoint(25033900, 121564500);
		app.tap("cybai:mapSelect?func=f&id=1&lat=25.4582&lng=121.6853");
		frames(app);
		MapHostLayout select = (MapHostLayout) ((Page) app.top()).findViewById(R.id.map_view);
		// The select page shows the same MapView instance, so the map tab's host is left empty.
		assertSame(shared, mapOf(select));
		assertEquals(0, map.mapView.getChildCount());
		// An empty host leaves key events to default handling and reports none as handled.
		assertFalse(map.mapView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))); // default handling
		assertEquals(new GeoPoint(25458200, 121685300), shared.getMapCenter());
		// While the map is away, the host reports the centre, zoom and spans it had when it let
		// go.
		assertEquals(tower, map.mapView.getCenter());
		assertEquals(16, map.mapView.getZoomLevel());
		assertEquals(latSpan, map.mapView.getLatitudeSpan());
		assertEquals(lngSpan, map.mapView.getLongitudeSpan());
		assertTrue(map.mapView.getOverlays().contains(map.markerOverlay));
		// The map tab's overlays stay listed on its host and are not carried onto the select
		// page's map.
		assertFalse(shared.getOverlays().contains(map.markerOverlay));

		app.back();
		frames(app);
		assertSame(map, mapTab(app));
		assertSame(shared, mapOf(map.mapView));
		assertEquals(tower, shared.getMapCenter());
		assertEquals(16, shared.getZoomLevel());
		// Back gives the shared view back to the map tab with its overlays in order: my location,
		// markers, balloon.
		assertEquals(Arrays.asList(map.myLocationOverlay, map.markerOverlay, map.balloonOverlay), shared.getOverlays());
	}

	@Test
	public void mapViewLinkZoomCenterAndReplacement() {
		AppDriver app = open(MAP.replace("zl=-15", "zl=-12"));
		assertEquals(12, mapTab(app).mapView.getZoomLevel());
		String[][] cases = { { "zl=5", "11" }, { "zl=", "13" }, { "zl=x", "17" } };
		for (String[] c : cases) {
			// For the "zl=x" case the markers are cut off, so the link has only a centre, a title
			// and the zoom.
			app.tap(c[0].equals("zl=x") ? MAP.substring(0, MAP.indexOf("&markers")).replace("zl=-15", c[0]) : MAP.replace("zl=-15", c[0]));
			assertEquals(c[0], Integer.parseInt(c[1]), mapTab(app).mapView.getZoomLevel());
			// a map page replaces the map page on top
			assertTrue(app.top().getPrevious() instanceof BrowserHost);
		}
		// A single number, text that is not numeric and three numbers are each rejected as a
		// centre with the parameter dialog, and the map stays at level 17.
		for (String center : new String[] { "25.03", "a%2Cb", "1%2C2%2C3" }) {
			app.tap(MAP.replace("25.0330%2C121.5654&title", center + "&title"));
			assertEquals("This link is missing a parameter or has a wrong one.", shadowOf((AlertDialog) app.dialog()).getMessage());
			app.dialog().dismiss();
		}
		assertEquals(17, mapTab(app).mapView.getZoomLevel());
	}
}
