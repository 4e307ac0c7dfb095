/*
 * Page controller for map screens. It registers a factory for the "UIMapView" layout tag and
 * creates the OverlayMapView lazily, either when a map layer is added or 2000 ms after
 * construction through MapViewInitializer.
 */
package com.prilaren.voicego;

import android.widget.FrameLayout;

public class MapPageController extends PageController {
    OverlayMapView mapView = null;

    public MapPageController(BaseMapActivity baseMapActivity) {
        super(baseMapActivity);
        registerViewFactory("UIMapView", new MapViewFactory(this, baseMapActivity));
        postDelayed(new MapViewInitializer(this), 2000);
    }

    final void addMapLayer(MapHostLayout mapHostLayout) {
        ensureMapView();
        this.mapView.setOverlay(mapHostLayout);
    }

    /**
     * Creates the view only on the first call, so both addMapLayer and the delayed initializer can
     * call it without making a second map view.
     */
    public final void ensureMapView() {
        if (this.mapView == null) {
            this.mapView = new OverlayMapView(this, getActivity(), ((BaseMapActivity) getActivity()).getMapKey());
            this.mapView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            this.mapView.setClickable(true);
        }
    }
}
