// Stand-in for the old Google Maps add-on (com.google.android.maps), which no registry serves.
// Written for this app: only what its code uses.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Subclasses supply items through size and createItem, but draw and onTap read only the list and
 * order that populate last built, so a subclass must call populate after its items change; until
 * then nothing is drawn or hit. A tap is tested from the last-drawn marker back, so the marker on
 * top wins.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private List<Item> items = new ArrayList<Item>();
    private int[] drawOrder = new int[0];

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    // Reads the items through createItem and sorts the drawing order: north first, so southern
    // markers are drawn over northern ones.
    protected final void populate() {
        int n = size();
        final List<Item> list = new ArrayList<Item>(n);
        List<Integer> order = new ArrayList<Integer>(n);
        for (int i = 0; i < n; i++) {
            list.add(createItem(i));
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                int la = list.get(a).getPoint().getLatitudeE6();
                int lb = list.get(b).getPoint().getLatitudeE6();
                return la != lb ? (la > lb ? -1 : 1) : a.compareTo(b);
            }
        });
        int[] newOrder = new int[n];
        for (int i = 0; i < n; i++)
            newOrder[i] = order.get(i);
        items = list;
        drawOrder = newOrder;
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    protected int getIndexToDraw(int drawingOrder) {
        int[] order = drawOrder;
        return drawingOrder < order.length ? order[drawingOrder] : drawingOrder;
    }

    private Drawable markerOf(Item item) {
        Drawable marker = item.getMarker(0);
        return marker != null ? marker : defaultMarker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        List<Item> list = items;
        Point p = new Point();
        for (int i = 0; i < list.size(); i++) {
            Item item = list.get(getIndexToDraw(i));
            mapView.getProjection().toPixels(item.getPoint(), p);
            drawAt(canvas, markerOf(item), p.x, p.y, shadow);
        }
    }

    // The topmost item whose marker bounds (offset to its point) hold the tap gets onTap(index).
    @Override
    public boolean onTap(GeoPoint tap, MapView mapView) {
        List<Item> list = items;
        Projection projection = mapView.getProjection();
        Point t = projection.toPixels(tap, null);
        Point p = new Point();
        for (int i = list.size() - 1; i >= 0; i--) {
            int index = getIndexToDraw(i);
            Item item = list.get(index);
            Drawable marker = markerOf(item);
            if (marker == null)
                continue;
            projection.toPixels(item.getPoint(), p);
            Rect b = marker.getBounds();
            int x = t.x - p.x;
            int y = t.y - p.y;
            if (b.width() > 0 && b.height() > 0
                    && x >= b.left && x <= b.right && y >= b.top && y <= b.bottom)
                return onTap(index);
        }
        return false;
    }

    protected boolean onTap(int index) {
        return false;
    }
}
