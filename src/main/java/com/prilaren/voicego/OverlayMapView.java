/*
 * Extends MapView to track whether it is in a window and to move the owner's map between
 * MapHostLayout hosts. setOverlay makes the previous host save its state and detach the map, then
 * attaches the owner's map view to the new host.
 */
package com.prilaren.voicego;

import android.content.Context;

import com.google.android.maps.MapView;

final class OverlayMapView extends MapView {
    private MapHostLayout overlay;

    public OverlayMapView(MapPageController pageController, Context context,
            String apiKey) {
        super(context, apiKey);
        owner = pageController;
        isAttached = false;
    }

    protected final void onAttachedToWindow() {
        isAttached = true;
        super.onAttachedToWindow();
    }

    protected final void onDetachedFromWindow() {
        isAttached = false;
        super.onDetachedFromWindow();
    }

    public final void setOverlay(MapHostLayout newOverlay) {
        if (overlay != null)
            overlay.detachMap();
        overlay = newOverlay;
        // Passing !isAttached makes attachMap add the view in layout and measure it when it is not
        // in a window.
        overlay.attachMap(owner.mapView, !isAttached);
    }

    private boolean isAttached;

    final MapPageController owner;
}
