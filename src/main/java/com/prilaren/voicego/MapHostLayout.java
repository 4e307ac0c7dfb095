/*
 * Provides a FrameLayout host for a MapView that another class hands it to attach and detach.
 * While no map is attached, zoom, center, spans and overlays live in fields, and the getters and
 * setters use them. attachMap pushes this state into the map and inserts it as child 0, and
 * detachMap copies the map's current state back before removing it. The layout registers with the
 * page controller at construction and again on every draw while no map is attached.
 */
package com.prilaren.voicego;

import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public final class MapHostLayout extends FrameLayout {

    public MapHostLayout(BaseMapActivity context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The activity's host must be a MapPageController, or the cast throws.
        owner = (MapPageController) context.getHost();
        owner.addMapLayer(this);
    }

    /**
     * The level is stored in both cases, so a later attach applies it again.
     */
    public void setZoomLevel(int level) {
        if (mapView != null) {
            mapView.getController().setZoom(level);
            zoomLevel = level;
        }
        zoomLevel = level;
    }
    
    public void setCenter(GeoPoint geopoint) {
    	// While attached the center is not stored; detachMap saves the map's center instead.
    	if(mapView != null) {
    		mapView.getController().setCenter(geopoint);
    	}else {
    		center = geopoint;
    	}
    }

    public void animateToCenter(GeoPoint geopoint) {
        if (mapView != null)
            mapView.getController().animateTo(geopoint);
        else
            center = geopoint;
    }

    public GeoPoint getCenter() {
        // Null until a center is set or a map has been detached.
        return mapView != null ? mapView.getMapCenter() : center;
    }

    public int getLatitudeSpan() {
        // The spans stay at zero until a first detach copies them from the map.
        return mapView != null ? mapView.getLatitudeSpan() : latitudeSpan;
    }

    public int getLongitudeSpan() {
        return mapView != null ? mapView.getLongitudeSpan() : longitudeSpan;
    }

    protected final void dispatchDraw(Canvas canvas) {
        // Asks the owner for the map again on each draw while none is attached.
        if (mapView == null)
            owner.addMapLayer(this);
        super.dispatchDraw(canvas);
    }

    public final boolean dispatchKeyEvent(KeyEvent keyevent) {
        // Actions 0, 1 and 2 are down, up and multiple; they go to the map view, and while no map
        // is attached every key event takes the default handling.
        switch (mapView == null ? -1 : keyevent.getAction()) {
        case KeyEvent.ACTION_DOWN:
            return mapView.onKeyDown(keyevent.getKeyCode(), keyevent);

        case KeyEvent.ACTION_UP:
            return mapView.onKeyUp(keyevent.getKeyCode(), keyevent);

        case KeyEvent.ACTION_MULTIPLE:
            return mapView.onKeyMultiple(keyevent.getKeyCode(),
                    keyevent.getRepeatCount(), keyevent);

        default:
            return super.dispatchKeyEvent(keyevent);
        }
    }

    public void enableBuiltInZoomControls() {
        if(mapView != null)
            mapView.setBuiltInZoomControls(true);
        // The flag is kept so attachMap applies it to any later map.
        builtInZoomEnabled = true;
    }

    // Zoom level at which both the latitude span and the longitude span fit.
    public static int zoomLevelForSpan(int i, int j) {
        int k;
        // From level 4 on, each latitude threshold is about half the one before, so a halving of
        // the span adds one level; spans of 1975 or less get 20.
        if (i > 155194678)
            k = 2;
        else if (i > 110615559)
            k = 3;
        else if (i > 62076816)
            k = 4;
        else if (i > 32012710)
            k = 5;
        else if (i > 16131534)
            k = 6;
        else if (i > 8081506)
            k = 7;
        else if (i > 4042722)
            k = 8;
        else if (i > 2021607)
            k = 9;
        else if (i > 1010834)
            k = 10;
        else if (i > 505420)
            k = 11;
        else if (i > 252709)
            k = 12;
        else if (i > 126356)
            k = 13;
        else if (i > 63178)
            k = 14;
        else if (i > 31589)
            k = 15;
        else if (i > 15795)
            k = 16;
        else if (i > 7899)
            k = 17;
        else if (i > 3949)
            k = 18;
        else if (i > 1975)
            k = 19;
        else
            k = 20;
        int m;
        // Longitude thresholds halve at each step in the same way; spans of 1586 or less get 20.
        if (j > 208125000)
            m = 2;
        else if (j > 104062500)
            m = 3;
        else if (j > 52031250)
            m = 4;
        else if (j > 26015624)
            m = 5;
        else if (j > 13007812)
            m = 6;
        else if (j > 6503906)
            m = 7;
        else if (j > 3251952)
            m = 8;
        else if (j > 1625976)
            m = 9;
        else if (j > 812988)
            m = 10;
        else if (j > 406494)
            m = 11;
        else if (j > 203246)
            m = 12;
        else if (j > 101622)
            m = 13;
        else if (j > 50810)
            m = 14;
        else if (j > 25404)
            m = 15;
        else if (j > 12702)
            m = 16;
        else if (j > 6350)
            m = 17;
        else if (j > 3174)
            m = 18;
        else if (j > 1586)
            m = 19;
        else
            m = 20;
        // The smaller level wins, then one is subtracted, so results run from 1 to 19. For
        // example, spans of 3000 and 5000 give 19 and 18, so the result is 17.
        return Math.min(k, m) - 1;
    }

    public final void invalidate() {
        super.invalidate();
        // Also schedules a redraw of the attached map from its own thread-safe path.
        if (mapView != null)
            mapView.postInvalidate();
    }

    public final int getZoomLevel() {
        return mapView != null ? mapView.getZoomLevel() : zoomLevel;
    }

    public final List getOverlays() {
        // While detached, changes to this list take effect at the next attach.
        return mapView != null ? mapView.getOverlays() : overlays;
    }

    /**
     * detached means the map view is not in a window. It is then added without a layout request
     * and always measured here, while otherwise it is attached directly and measured only if its
     * size differs.
     */
    final void attachMap(MapView openMapView, boolean detached) {
        boolean remeasure = true;
        mapView = openMapView;
        mapView.setBuiltInZoomControls(builtInZoomEnabled);
        // The map's overlays are replaced by this layout's list.
        mapView.getOverlays().clear();
        mapView.getOverlays().addAll(overlays);
        mapView.getController().setZoom(zoomLevel);
        // Read back so the field holds the level the map reports.
        zoomLevel = mapView.getZoomLevel();
        if (center != null)
            mapView.getController().setCenter(center);
        if (detached)
            addViewInLayout(openMapView, 0, openMapView.getLayoutParams(),
                    remeasure);
        else {
            attachViewToParent(openMapView, 0, openMapView.getLayoutParams());
            if (getWidth() == openMapView.getWidth()
                    && getHeight() == openMapView.getHeight())
                remeasure = false;
        }
        if (remeasure) {
            // EXACTLY forces the map to fill this layout.
            openMapView.measure(MeasureSpec.makeMeasureSpec(getWidth(),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(),
                    MeasureSpec.EXACTLY));
            openMapView.layout(0, 0, getWidth(), getHeight());
        }
    }

    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Needs an attached map; OverlayMapView calls this before another host takes the map.
     */
    final void detachMap() {
        zoomLevel = mapView.getZoomLevel();
        center = mapView.getMapCenter();
        overlays.clear();
        overlays.addAll(mapView.getOverlays());
        latitudeSpan = mapView.getLatitudeSpan();
        longitudeSpan = mapView.getLongitudeSpan();
        detachViewFromParent(mapView);
        mapView = null;
    }

    private boolean builtInZoomEnabled;
    private GeoPoint center;
    private MapView mapView;
    private ArrayList overlays = new ArrayList();
    private final MapPageController owner;
    private int latitudeSpan;
    private int longitudeSpan;
    /**
     * The default zoom is applied at the first attach unless setZoomLevel ran earlier.
     */
    private int zoomLevel = 4;


}
