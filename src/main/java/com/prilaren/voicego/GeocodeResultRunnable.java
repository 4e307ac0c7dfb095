/*
 * Carries one reverse-geocoding result from GeocodeThread to the UI thread and hands the first
 * address to the overlay.
 */
package com.prilaren.voicego;

import android.location.Address;

import com.google.android.maps.GeoPoint;

import java.util.List;

final class GeocodeResultRunnable implements Runnable {

    @Override
    public final void run()
    {
        // GeocodeThread posts this only for a non-empty list. SelectOverlay.setAddress still
        // ignores the result if the point has changed since the request.
        thread.overlay.setAddress(point, (Address)addresses.get(0));
    }

    GeocodeResultRunnable(GeocodeThread thread, GeoPoint point, List addresses)
    {
        super();
        this.thread = thread;
        this.point = point;
        this.addresses = addresses;
    }


    final GeocodeThread thread;
    final GeoPoint point;
    final List addresses;

}
