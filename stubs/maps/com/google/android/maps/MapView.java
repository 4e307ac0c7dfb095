// Stand-in for the old Google Maps add-on (com.google.android.maps), which no registry serves.
// Written for this app: only what its code uses. No tiles: a plain background, the overlays on
// top, placed by a Web-Mercator projection (256-pixel tiles, 2^zoom tiles across) centred on the
// map centre. A drag pans the map; a tap goes to the overlays' onTap, top overlay first.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Centre and zoom are the only map state: MapController changes them, with zoom clamped to 1
 * through 21 and a null centre ignored. The projection recomputes every position from them and the
 * view size on each call, so pixel positions go stale after any change. Overlays see each touch
 * first, topmost first, and a drag or tap happens only if none of them takes it.
 */
public class MapView extends View {
    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 21;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final int BACKGROUND = 0xFFE8E4DA;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new MercatorProjection();
    private final int touchSlop;
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = MIN_ZOOM;

    private float downX, downY, lastX, lastY;
    private boolean dragging;

    /**
     * The API key is ignored, since no tiles are fetched.
     */
    public MapView(Context context, String apiKey) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    // The latitude between the top and the bottom edge, in microdegrees.
    public int getLatitudeSpan() {
        int h = getHeight();
        return projection.fromPixels(0, 0).getLatitudeE6()
                - projection.fromPixels(0, h).getLatitudeE6();
    }

    // The longitude between the left and the right edge, in microdegrees.
    public int getLongitudeSpan() {
        double span = getWidth() * 360e6 / worldSize();
        return (int) Math.round(Math.min(span, 360e6));
    }

    // The stand-in shows no zoom buttons.
    public void setBuiltInZoomControls(boolean on) {
    }

    int changeZoom(int level) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        postInvalidate();
        return zoom;
    }

    void changeCenter(GeoPoint point) {
        if (point == null)
            return;
        center = point;
        postInvalidate();
    }

    private double worldSize() {
        return 256.0 * (1 << zoom);
    }

    private double worldX(GeoPoint p) {
        return (p.getLongitudeE6() / 1e6 / 360.0 + 0.5) * worldSize();
    }

    private double worldY(GeoPoint p) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, p.getLatitudeE6() / 1e6));
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
    }

    private GeoPoint fromWorld(double x, double y) {
        double w = worldSize();
        double lon = x / w * 360.0 - 180.0;
        lon = lon - 360.0 * Math.floor((lon + 180.0) / 360.0);
        double yy = Math.max(0, Math.min(w, y));
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * yy / w))));
        return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
    }

    private final class MercatorProjection implements Projection {
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null)
                out = new Point();
            double w = worldSize();
            double dx = worldX(in) - worldX(center);
            // Take the nearer copy of the world horizontally.
            dx -= w * Math.floor(dx / w + 0.5);
            double dy = worldY(in) - worldY(center);
            out.x = (int) Math.round(getWidth() / 2.0 + dx);
            out.y = (int) Math.round(getHeight() / 2.0 + dy);
            return out;
        }

        public GeoPoint fromPixels(int x, int y) {
            return fromWorld(worldX(center) + x - getWidth() / 2.0,
                    worldY(center) + y - getHeight() / 2.0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        Overlay[] list = overlays.toArray(new Overlay[0]);
        long when = SystemClock.uptimeMillis();
        boolean again = false;
        for (Overlay o : list)
            again |= o.draw(canvas, this, true, when);
        for (Overlay o : list)
            again |= o.draw(canvas, this, false, when);
        if (again)
            postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Overlay[] list = overlays.toArray(new Overlay[0]);
        for (int i = list.length - 1; i >= 0; i--) {
            if (list[i].onTouchEvent(event, this))
                return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = x;
            downY = lastY = y;
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop))
                dragging = true;
            if (dragging) {
                changeCenter(fromWorld(worldX(center) + lastX - x, worldY(center) + lastY - y));
                lastX = x;
                lastY = y;
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragging) {
                GeoPoint p = projection.fromPixels((int) x, (int) y);
                for (int i = list.length - 1; i >= 0; i--) {
                    if (list[i].onTap(p, this))
                        break;
                }
                postInvalidate();
            }
            dragging = false;
            return true;
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            return true;
        default:
            return true;
        }
    }
}
