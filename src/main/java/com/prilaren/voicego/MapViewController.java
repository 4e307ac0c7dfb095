/*
 * Map tab of a map page. It shows the page's markers with a selection balloon, the device location
 * and a compass, and it keeps that state in step with the owning MapPage. The constructor inflates
 * the view, stacks the overlays, rebuilds the markers and restores title, zoom, centre and
 * selection before starting a marker search. Search progress is shared with a MarkerFetchThread
 * through searchThread, searchPending and nextSearchTime. saveState and getUrl export the current
 * map state back to the page or into a URL.
 */
package com.prilaren.voicego;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prilaren.android.voicego.BrowserController;
import com.google.android.maps.GeoPoint;

import java.util.HashMap;

final class MapViewController
    implements MapTab
{

    public MapViewController(MapPage page)
    {
        // Pending from the start, so the first fetch thread has work to do.
        searchPending = true;
        host = page;
        // Registers the factory before inflating, so the CompassView in map_view can be created.
        page.getController().registerViewFactory("CompassView", new CompassViewFactory());
        
        view = page.inflate(R.layout.map_view);
        titleView = (TextView)view.findViewById(R.id.title);
        navigationButton = (ImageButton)view.findViewById(R.id.btn_navigation);
        listButton = (ImageButton)view.findViewById(R.id.btn_list);
        compassView = (CompassView)view.findViewById(R.id.compass_view);
        mapView = (MapHostLayout)view.findViewById(R.id.map_view);
        
        navigationButton.setOnClickListener(new MarkerDialogListener(this));
        // Hidden at first; other code can make it visible.
        navigationButton.setVisibility(View.INVISIBLE);
        listButton.setOnClickListener(new ListClickListener(this));
        
        mapView.enableBuiltInZoomControls();
        myLocationOverlay = new MyLocationOverlay(mapView);
        // Overlays are drawn in the order they are added: location first, then markers, with the
        // balloon on top.
        mapView.getOverlays().add(myLocationOverlay);
        markerOverlay = new MapTapOverlay(this);
        mapView.getOverlays().add(markerOverlay);
        balloonOverlay = new MarkerInfoView(this,host.getActivity(),mapView, new MarkerTapListener(this));
        mapView.getOverlays().add(balloonOverlay);

        for (int i = 0; i < host.getMarkers().size(); i++){
            addMarker((PoiOverlayItem) host.getMarkers().get(i));
            
        }
        
        titleView.setText(host.getTitle());
        mapView.setZoomLevel(host.getZoomLevel());
        mapView.setCenter(host.getCenter());
        // The saved selection is restored only when it is a valid marker index; -1 or an
        // out-of-range index leaves nothing selected.
        if (host.getPageIndex() >= 0 && host.getPageIndex() < markerOverlay.size())
            balloonOverlay.setSelectedItem(markerOverlay.getMarker(host.getPageIndex()));
        startSearch();
    }


    /**
     * Centres the map on the marker at index and opens its balloon. The lock on markerOverlay
     * keeps the lookup and selection together against other holders of that lock. Always returns
     * true.
     */
    boolean selectIndex(int index)
    {
        synchronized (markerOverlay) {
            PoiOverlayItem marker = markerOverlay.getMarker(index);
            GeoPoint point = marker.getPoint();
            mapView.animateToCenter(point);
            balloonOverlay.setSelectedItem(marker);
        }
        return true;
    }
    
    

    final PoiOverlayItem addMarker(PoiOverlayItem marker)
    {
        // Markers without a link URL get a built-in icon chosen by featureLabel right away.
        // Otherwise the icon is loaded asynchronously and set by MarkerIconCallback, with a
        // fallback if loading fails.
        if (marker.getLinkUrl().length() <= 0)
        {
            marker.setMarker(
                    MarkerIcons.getMarkerDrawable(host.getActivity(), marker.featureLabel));

        } else
        {
            ImageLoader.getInstance().load(marker.getLinkUrl(),
                new MarkerIconCallback(this, marker));
        }
        // The marker is added immediately in both cases; only its icon may arrive later.
        markerOverlay.addMarker(marker);
        return marker;
    }

    final void startSearch()
    {
        String s = host.getSearchUrl();
        // Nothing happens without a search URL or once 200 or more markers exist.
        if (s.length() > 0 && markerOverlay.size() < 200)
        {
            // Records a point one second ahead in nextSearchTime and re-arms the pending flag
            // before deciding whether a thread is needed.
            nextSearchTime = System.currentTimeMillis() + 1000L;
            searchPending = true;
            // A new fetch thread is started only when none is alive, so at most one runs from here
            // at a time.
            if (searchThread == null || !searchThread.isAlive())
            {
                searchThread = new MarkerFetchThread(this);
                searchThread.start();
            }
        }
    }

    // One fetch per request: the loop stops after it unless a pan re-armed searchPending
    // through startSearch meanwhile.
    final void beginFetch()
    {
        searchPending = false;
    }

    final void endFetch()
    {
        // Dropping the reference lets the next startSearch create a fresh thread.
        searchThread = null;
    }

    // A touch the overlays did not take drops the selection the page remembers (_pi); the
    // balloon stays, so a tap on it or on a marker still reaches them.
    final void clearSelection()
    {
        host.setPageIndex(-1);
    }

    @Override
    public final void activate()
    {
        // The location overlay and compass run only while the tab is active; deactivate turns both
        // off.
        myLocationOverlay.setEnabled(true);
        compassView.setEnabled(true);
    }

    public final void focusMarker(PoiOverlayItem marker)
    {
        // Ignores markers that are not in the overlay.
        if (markerOverlay.positionOf(marker) >= 0)
        {
            balloonOverlay.setSelectedItem(marker);
            mapView.setCenter(marker.getPoint());
        }
    }

    @Override
    public final boolean populateMenu(Menu menu)
    {
        
        MenuItem menuItem = menu.add(host.getString(R.string.my_location))
                        .setIcon(android.R.drawable.ic_menu_mylocation);
        menuItem.setOnMenuItemClickListener(new MyLocationMenuListener(this));
        return true;
    }

    @Override
    public final void deactivate()
    {
        myLocationOverlay.setEnabled(false);
        compassView.setEnabled(false);
    }

    @Override
    public final View getView()
    {
        return view;
    }

    @Override
    public final String getTitle()
    {
        // With a selection the title is the page title, a space and the marker title, for example
        // "Cafes Blue Door".
        String s = host.getTitle();
        if (balloonOverlay.getSelectedItem() != null)
            s = (new StringBuilder(String.valueOf(host.getTitle()))).append(" ").append(balloonOverlay.getSelectedItem().getTitle()).toString();
        return s;
    }

    @Override
    public final String getUrl()
    {
        HashMap hashmap = new HashMap();
        hashmap.put("burl", host.getBaseUri().toString());
        hashmap.put("qurl", host.getSearchUrl());
        hashmap.put("center", MapPage.formatLatLng(mapView.getCenter()));
        hashmap.put("title", host.getTitle());
        // The zoom level is stored negated; zoom 15 is written as "-15".
        hashmap.put("zl", Integer.toString(-mapView.getZoomLevel()));
        hashmap.put("markers", markerOverlay.toString());
        // The navigator entry is written only when it is off.
        if (!host.isNavigator())
            hashmap.put("navigator", "false");
        if (balloonOverlay.getSelectedItem() != null)
            hashmap.put("_pi", Integer.toString(markerOverlay.indexOfMarker(balloonOverlay.getSelectedItem())));
        return BrowserController.buildCybaiUrl("mapView", hashmap.entrySet());
    }

    @Override
    public final byte getIconType()
    {
        return BrowserController.MAPVIEW_ICON;
    }

    /**
     * Writes markers, centre, zoom and the selected index back to the page, then calls
     * host.markActivity. Called before switching to the list so both views share the same state.
     */
    final void saveState()
    {
        host.replaceMarkers(markerOverlay);
        host.setCenter(mapView.getCenter());
        host.setZoomLevel(mapView.getZoomLevel());
        host.setPageIndex(markerOverlay.indexOfMarker(balloonOverlay.getSelectedItem()));
        host.markActivity();
    }

    /**
     * Fetch state is package-visible so that MarkerFetchThread can read and update it.
     */
    MarkerFetchThread searchThread;
    long nextSearchTime;
    boolean searchPending;
    MarkerOverlay markerOverlay;
    BalloonOverlay balloonOverlay;
    MapHostLayout mapView;
    MapPage host;
    private CompassView compassView;
    private View view;
    private TextView titleView;
    ImageButton navigationButton;
    private ImageButton listButton;
    MyLocationOverlay myLocationOverlay;
}
