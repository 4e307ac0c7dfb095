// Stand-in for the old Google Maps add-on (com.google.android.maps), which no registry serves.
// Written for this app: only what its code uses.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
    // Fills out (or a new Point when out is null) with the view pixel of the point.
    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);
}
