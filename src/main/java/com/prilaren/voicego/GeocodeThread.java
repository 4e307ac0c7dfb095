/*
 * Background thread that reverse-geocodes map points one at a time, keeping only the most recently
 * requested point. The geocoder object doubles as the monitor: request stores the point and wakes
 * the thread, and run takes and clears it under the lock. The lookup itself happens outside the
 * lock. Results are posted to the page host so the overlay is updated on its thread. Several
 * requests made while a lookup runs collapse into a single pending point.
 */
package com.prilaren.voicego;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

final class GeocodeThread extends Thread {

    public GeocodeThread(PageHost host, SelectOverlay overlay)
    {
        // Results are requested in the Taiwan locale.
        geocoder = new Geocoder(host.getActivity(), Locale.TAIWAN);
        this.overlay = overlay;
        owner = host;
    }

    /**
     * Clearing the pending point stops a finished lookup from being delivered, and the interrupt
     * ends the thread while it waits.
     */
    public final void cancel()
    {
        pendingPoint = null;
        interrupt();
    }


    public final void request(GeoPoint geopoint)
    {
        synchronized (geocoder)
        {
            pendingPoint = geopoint;
            // The caller must hold the monitor for notify, hence the synchronized block.
            geocoder.notify();
        }
    }


    @Override
    public final void run()
    {
        do {
            GeoPoint requested;
            synchronized (geocoder)
            {
                if (pendingPoint == null){
                    try {
                        geocoder.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Loops back to recheck under the lock, because a wake-up does not guarantee
                    // that a point is pending.
                    continue;
                }
                requested = pendingPoint;
                pendingPoint = null;
            }
            try{
                // Coordinates are stored as integer micro-degrees; 25458210 becomes 25.45821
                // degrees. Only one result is asked for.
                List<Address> addresses = geocoder.getFromLocation(requested.getLatitudeE6() / 1e6,
                    requested.getLongitudeE6() / 1e6, 1);
                // Drop the result when a newer point was requested meanwhile
                if ((this.pendingPoint == null) && (addresses.size() > 0))
                    owner.post(new GeocodeResultRunnable(this, requested, addresses));
            }
            catch (IOException e) {
                // A failed lookup is logged and the thread goes back to waiting, so the point
                // keeps no address.
                e.printStackTrace();
            }
        } while (true);
    }

    private Geocoder geocoder;
    private GeoPoint pendingPoint;
    SelectOverlay overlay;
    private PageHost owner;
}
