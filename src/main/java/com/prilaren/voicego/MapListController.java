/*
 * List tab of a map page that shows its markers sorted by distance, nearest first, with a button
 * back to the map view. The sort point is the best known location, or the map center when there is
 * none. refreshPlaces rebuilds the sorted array and the adapter and records the page's activity
 * time, so activate re-sorts only after the page has changed. activate and deactivate must be
 * paired, since they start and stop location tracking and register and unregister the orientation
 * listener. getUrl encodes the page state as a mapView URL with list set to true.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaren.android.voicego.BrowserController;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

final class MapListController implements MapTab {

	MapPage page;

	View rootView;

	ListView listView;

	private TextView titleView;

	private ImageButton mapViewButton;

	private LocationHelper locationHelper;

	/**
	 * Sorted nearest first and replaced as a whole on each refresh; ItemClickListener indexes into
	 * it by row position.
	 */
	PoiOverlayItem[] places;

	String meterLabel;
	String kilometerLabel;

	/**
	 * Null when no fix is known; refreshPlaces then sorts from the map center.
	 */
	Location myLocation;

	/**
	 * Compass heading in degrees; -1 until the first reading.
	 */
	int heading = -1;

	Bitmap compassImage;
	private SensorManager sensorManager;
	/**
	 * Created once and final, so the same instance is registered in activate and unregistered in
	 * deactivate.
	 */
	private final SensorEventListener compassListener;

	public MapListController(MapPage aPage) {
		page = aPage;

		locationHelper = new LocationHelper(page.getActivity(), 10000);

		compassListener = new ListCompassListener(this);

		meterLabel = page.getString(R.string.maplistview_meter);
		kilometerLabel = page.getString(R.string.maplistview_kmeter);

		compassImage = BitmapFactory.decodeResource(page.getResources(), R.drawable.ecompass);

		sensorManager = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);

		rootView = page.inflate(R.layout.itemlist);

		listView = (ListView) rootView.findViewById(R.id.itemlistview);

		mapViewButton = (ImageButton) rootView.findViewById(R.id.btn_map_view);

		titleView = (TextView) rootView.findViewById(R.id.title);
		titleView.setText(page.getTitle());

		listView.setItemsCanFocus(false);

		listView.addFooterView(page.inflate(R.layout.map_view_list_footer));

		// Places must exist before the adapter is created, as the adapter reads them; they are
		// sorted from the best known location, as activate would.
		myLocation = LocationHelper.getBestLocation();
		refreshPlaces();

		listView.setAdapter(new RowAdapter(this));
		listView.setOnItemClickListener(new ItemClickListener(this));

		mapViewButton.setOnClickListener(new MapViewButtonListener(this));

		locationHelper.setListener(new MapLocationListener(this));
		locationHelper.startTracking();
	}

	private long lastDataVersion;

	private void refreshPlaces() {
		ArrayList<PoiOverlayItem> markers = page.getMarkers();
		final GeoPoint point;
		// Degrees become microdegrees to match GeoPoint: a latitude of 25.033 gives 25033000.
		point = myLocation != null ? new GeoPoint((int) (myLocation.getLatitude() * 1E6), (int) (myLocation.getLongitude() * 1E6)) : page.getCenter();
		PlaceDistance[] ds = new PlaceDistance[markers.size()];
		for (int i = 0; i < ds.length; ++i)
			ds[i] = new PlaceDistance(markers.get(i), point);
		// PlaceDistance orders by squared distance; Arrays.sort on objects is stable, so places at
		// equal distances keep their marker order.
		Arrays.sort(ds);
		PoiOverlayItem[] objects = new PoiOverlayItem[ds.length];
		for (int i = 0; i < ds.length; ++i)
			objects[i] = ds[i].place;
		places = objects;
		listView.setAdapter(new RowAdapter(this));
		// activate compares this stamp with the page's activity time to skip a re-sort when
		// nothing has changed.
		lastDataVersion = page.getLastActivityTime();
	}

	@Override
	public final void activate() {
		myLocation = LocationHelper.getBestLocation();
		locationHelper.startTracking();
		// Orientation readings arrive at UI rate until deactivate unregisters the same listener.
		sensorManager.registerListener(compassListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
		if (page.getLastActivityTime() != lastDataVersion)
			refreshPlaces();
	}

	@Override
	public final boolean populateMenu(Menu menu) {
		// Adds no menu items and returns false to report that.
		return false;
	}

	@Override
	public final void deactivate() {
		locationHelper.stopTracking();
		sensorManager.unregisterListener(compassListener);
	}

	@Override
	public final View getView() {
		return rootView;
	}

	@Override
	public final String getTitle() {
		return page.getTitle();
	}

	@Override
	public final String getUrl() {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("burl", page.getBaseUri().toString());
		p.put("qurl", page.getSearchUrl());
		p.put("center", MapPage.formatLatLng(page.getCenter()));
		p.put("title", page.getTitle());
		p.put("zl", Integer.toString(-page.getZoomLevel()));
		p.put("markers", MarkerOverlay.encodeMarkers(page.getMarkers()));
		// A negative page index means there is none, so _pi is left out.
		if (page.getPageIndex() >= 0)
			p.put("_pi", Integer.toString(page.getPageIndex()));
		// navigator is written only when the page is not a navigator.
		if (!page.isNavigator())
			p.put("navigator", "false");
		p.put("list", "true");
		return BrowserController.buildCybaiUrl("mapView", p.entrySet());
	}

	@Override
	public final byte getIconType() {
		return BrowserController.MAPLIST_ICON;
	}

}
