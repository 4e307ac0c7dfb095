package com.prilaren.voicego;

/**
 * Runnable that makes the controller create its map view; MapPageController posts it with a 2000
 * ms delay.
 */
final class MapViewInitializer implements Runnable {
    final MapPageController controller;

    MapViewInitializer(MapPageController mapPageController) {
        this.controller = mapPageController;
    }

    public final void run() {
        this.controller.ensureMapView();
    }
}
