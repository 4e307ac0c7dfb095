// Stand-in for the old Google Maps add-on (com.google.android.maps), which no registry serves.
// Written for this app: only what its code uses.
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    // Returns the zoom level the map took (clamped to its range).
    public int setZoom(int zoomLevel) {
        return mapView.changeZoom(zoomLevel);
    }

    public void setCenter(GeoPoint point) {
        mapView.changeCenter(point);
    }

    // No tiles to load, so the move is immediate.
    public void animateTo(GeoPoint point) {
        mapView.changeCenter(point);
    }
}
