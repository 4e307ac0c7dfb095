/*
 * Shows a set of points as a map or as a list inside the browser's page stack, built from request
 * parameters by openPage. The page owns a pager view that holds up to two tab views, made on
 * demand by showMapPage and showListPage; switchTab makes one of them visible and passes the
 * page's start and stop on to it. The current tab also supplies the page's name, description, icon
 * type and menu, so a tab must be chosen before those are read, which onAttached does. The markers
 * list is shared with the tabs through getMarkers and replaceMarkers.
 */
package com.prilaren.voicego;

import android.os.Build;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.VoiceEntryInfo;
import com.google.android.maps.GeoPoint;

import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;

public final class MapPage extends Page implements VoiceEntryInfo {
	private boolean navigator;
	private MapViewController mapPage;
	private MapListController listPage;
	private MapTab currentTab;
	private TransitionView pager;
	private BrowserController host;
	private boolean listMode;
	private long lastActivityTime;
	private String queryUrl, title;
	private GeoPoint center;
	private int zoomLevel;
	private URI baseUri;
	private ArrayList markers;
	private int infoIndex;

	private MapPage(BrowserController cc) {
		super(cc.getHost());
		
		host = cc;
	}

	/**
	 * Writes a point as "lat,lng" in degrees; for example, 37422000 and -122084000 microdegrees
	 * give "37.422,-122.084".
	 */
	static String formatLatLng(GeoPoint p) {
		return Float.toString((float)(p.getLatitudeE6() / 1e6))
			+ ',' + Float.toString((float)(p.getLongitudeE6() / 1e6));
	}
	
	/**
	 * activate and deactivate run here only while the page is started, because onStart and onStop
	 * handle them otherwise. Every other pager child is hidden, and the new view takes focus.
	 */
	private void switchTab(MapTab tab) {
        if (currentTab != tab) {
        	if (isStarted()) {
        		if (currentTab != null) {
        			currentTab.deactivate();
        		}
        		currentTab = tab;
        		currentTab.activate();
        	} else {
        		currentTab = tab;
        	}
        	View currentView = currentTab.getView();
        	
			if (pager.getChildCount() >= 2) {
				// Setup transition.
				if (isStarted() && Build.VERSION.SDK_INT < 11) {
					// This runs only below API level 11 and while the page is started. View ids
					// are pager indexes, so id 0 means a return to the first tab and slides out,
					// while any other id slides in.
					if (currentView.getId() == 0) {
						pager.setTransition(new SlideOutTransition());
					} else {
						pager.setTransition(new SlideInTransition());
					}
				}
	
				// Swap view with leader.
				for (int i = 0; i < pager.getChildCount(); i++) {
					if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
						pager.getChildAt(i).setVisibility(View.INVISIBLE);
					}
				}
				currentView.setVisibility(View.VISIBLE);
			} else {				
				// Current view is first view: just show it!
				currentView.setVisibility(View.VISIBLE);
			}

			// Set focus to current view!
			currentView.requestFocus();
		}
	}

	/**
	 * Returns false and shows nothing unless "center" parses and a base URL comes from "burl" or
	 * the current URL. Markers are decoded before zoomFor runs, because zoomFor measures them.
	 * list=true opens the list tab first, and navigator stays on unless it is given as "false".
	 */
	public static boolean openPage(BrowserController cc, Hashtable params) {
		boolean success = false;
		MapPage p = new MapPage(cc);

		p.center = parseCenter((String)params.get("center"));
		if (p.center != null) {
			String tempBase = (String)params.get("burl");
			if (tempBase == null) {
				tempBase = cc.getCurrentUrl();
			}

			if (tempBase != null) {
				p.baseUri = URI.create(tempBase);
				p.queryUrl = p.resolveUrl((String)params.get("qurl"));
				p.infoIndex = parseIndex((String) params.get("_pi"));
				
				p.markers = MarkerOverlay.decodeMarkers((String)params.get("markers"), p.baseUri);
				
				p.title = (String)params.get("title");
				if (p.title == null) {
					p.title = p.getResources().getString(R.string.mapview_default);
				}
				p.zoomLevel = p.zoomFor((String)params.get("zl"));
	
				p.pager = new TransitionView(p.getActivity());
				p.setView(p.pager);

				String val = (String)params.get("list");
				p.listMode = val != null && val.equals("true");
				
				val = (String) params.get("navigator");
				p.navigator = val == null || !val.equals("false");

				p.lastActivityTime = SystemClock.uptimeMillis();
				success = true;
			}
		}
		
		if (success) {
			// When a MapPage is on top, the page beneath it is passed to navigateTo instead of
			// calling show.
			if (cc.getHost().getTopPage() instanceof MapPage) {
	            p.navigateTo(cc.getHost().getTopPage().getPrevious(), null);
			} else {
				p.show();
			}
		}
		return success;
	}
	 
	/**
	 * An explicit level wins. Negative values are used as their magnitude, and other values map
	 * through (3z+7)/2, so "4" gives 9 and "-5" gives 5. If the level is missing or not a number,
	 * it is fitted to the markers using twice the largest latitude and longitude distance from the
	 * center: one marker 10000 microdegrees north asks zoomLevelForSpan for (20000, 0). With no
	 * spread at all the result is 17.
	 */
	private int zoomFor(String zoomParam) {
		if (zoomParam != null) {
			try {
				int z = Integer.parseInt(zoomParam);
				if (z < 0) {
					return -z;
				} else {
					return (3 * z + 7) / 2;
				}
			} catch (Exception ex) {
			}
		}
		
		if (center == null) {
			return 17;
		} else {
			int maxSpanX = 0;
			int maxSpanY = 0;
			
			for (int i = 0; i < markers.size(); i++) {
				PoiOverlayItem item = (PoiOverlayItem) markers.get(i);
				GeoPoint pt1 = item.getPoint();
				int spanY = Math.abs(pt1.getLatitudeE6() - center.getLatitudeE6());
				if (spanY > maxSpanY) {
					maxSpanY = spanY;
				}
				int spanX = Math.abs(pt1.getLongitudeE6() - center.getLongitudeE6());
				if (spanX > maxSpanX) {
					maxSpanX = spanX;
				}
			}
			
			if (maxSpanX == 0 && maxSpanY == 0) {
				return 17;
			} else {
				return MapHostLayout.zoomLevelForSpan(2 * maxSpanY, 2 * maxSpanX);
			}
		}
	}

	/**
	 * Accepts exactly two comma-separated numbers; "37.42,-122.08" gives about (37420000,
	 * -122080000). Any other shape, or a parse error, returns null.
	 */
	private static GeoPoint parseCenter(String param) {
		GeoPoint result = null;
		if (param != null) {
			try {
				String[] parts = param.split(",");
				if (parts.length == 2) {
					int lat = (int)(1e6 * Float.parseFloat(parts[0]));
					int lng = (int)(1e6 * Float.parseFloat(parts[1]));
					result = new GeoPoint(lat, lng);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	private static int parseIndex(String pi) {
		int ret = -1;
		if (pi != null) {
			try {
				ret = Integer.parseInt(pi);
			} catch (NumberFormatException ex) {
			}
		}
		return ret;
	}

	public boolean isNavigator() {
		return navigator;
	}
	
	String getTitle() {
		return title;
	}
	
	int getZoomLevel() {
		return zoomLevel;
	}
	
	GeoPoint getCenter() {
		return center;
	}
	
	URI getBaseUri() {
		return baseUri;
	}

	void markActivity() {
		lastActivityTime =  SystemClock.uptimeMillis();
	}
	
	long getLastActivityTime() {
		return lastActivityTime;
	}

	public int getPageIndex() {
		return infoIndex;
	}
	
	/**
	 * Refills the shared list in place, so every holder of getMarkers sees the overlay's current
	 * markers in the overlay's order.
	 */
	void replaceMarkers(MarkerOverlay overlay) {
		markers.clear();
		for (int i = 0; i < overlay.size(); i++) {
			markers.add(overlay.getMarker(i));
		}
	}
	
	/**
	 * Switches to the map tab first, so the map controller exists before it is asked to focus.
	 */
	void showMarker(PoiOverlayItem item) {
		// Show the marker on the map.
		showMapPage();
		mapPage.focusMarker(item);
	}
	
    @Override
	public boolean onPrepareMenu(Menu menu) {
		// Let currentTab handle menu events.
		return currentTab.populateMenu(menu);
	}
    
    /**
     * Null or empty input returns an empty string, not the base. baseUri must already be set,
     * which openPage does before its first call.
     */
    String resolveUrl(String relUrl) {
    	if (relUrl == null || relUrl.length() <= 0) {
    		return "";
    	} else {
    		return baseUri.resolve(relUrl).toString();
    	}
    }

    void setCenter(GeoPoint center) {
    	this.center = center;
    }
    
    void setZoomLevel(int zm) {
    	zoomLevel = zm;
    }

    void setPageIndex(int pi) {
    	infoIndex = pi;
    }

	/**
	 * The tab must be chosen before the history entry is added, since getName, getDescription and
	 * getType all read currentTab.
	 */
	@Override
	protected void onAttached() {
		super.onAttached();
		if (listMode) {
			showListPage();
		} else {
			showMapPage();
		}
		host.addHistoryEntry(getName(), getDescription(), getType());
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (currentTab != null) {
			currentTab.activate();
		}
	}

	@Override
	protected void onStop() {
		if (currentTab != null) {
			currentTab.deactivate();
		}
		super.onStop();
	}

    /*
     * Returns to the first tab if another tab is showing.
     */
    @Override
    protected boolean isBlockingBack() {
        // The first tab is read from the tag of pager child 0, which was set when that view was
        // added.
        if (currentTab == null || currentTab.getView() == pager.getChildAt(0)) {
        	// Already on the first tab: let the back press through.
            pager.clearTransition();
            return false;
        } else {
        	MapTab backTab = (MapTab) pager.getChildAt(0).getTag();
        	if (isStarted()) {
        		backTab.activate();
        		currentTab.deactivate();
        	}
        	switchTab(backTab);
            return true;
        }
    }

	@Override
	public String getName() {
		return currentTab.getUrl();
	}
	
	@Override
	public String getDescription() {
		return currentTab.getTitle();
	}
	
	@Override
	public byte getType() {
		return currentTab.getIconType();
	}

	/**
	 * Creates the map tab on first use. Its view starts hidden, takes its pager index as id and
	 * the controller as tag, and switchTab and isBlockingBack rely on both. Does nothing if the
	 * map tab is already current.
	 */
	void showMapPage() {
        if (currentTab instanceof MapViewController) {
        	return;
        }
		
        if (mapPage == null) {
        	mapPage = new MapViewController(this);        		
        	View childView = mapPage.getView();
        	childView.setVisibility(View.INVISIBLE);
	        childView.setId(pager.getChildCount());
	        childView.setTag(mapPage);
	        pager.addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
        switchTab(mapPage);
    }

	void showListPage() {        
		if (currentTab instanceof MapListController) {
			return;
		}
		if (listPage == null) {
			listPage = new MapListController(this);

			View childView = listPage.getView();
			childView.setVisibility(View.INVISIBLE);
	        childView.setId(pager.getChildCount());
	        childView.setTag(listPage);
	        pager.addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
        switchTab(listPage);
	}
	
	ArrayList getMarkers() {
		return markers;
	}

	String getSearchUrl() {
		return queryUrl;
	}

	BrowserController getHost() {
		return host;
	}
}
