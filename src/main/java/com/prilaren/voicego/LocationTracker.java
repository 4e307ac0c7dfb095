/*
 * Requests location updates from both the network and GPS providers for a LocationHelper and
 * passes every fix to its updateBestLocation. The started flag keeps registration single. Start
 * and stop do nothing while the helper has no LocationManager.
 */
package com.prilaren.voicego;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class LocationTracker implements LocationListener {
    final LocationHelper owner;
    /** 是否走訪中 */
    protected boolean started;

    LocationTracker(LocationHelper owner) {
        this.owner = owner;
        started = false;
    }

    public void restartUpdates() {
        // Uses the helper's interval and does nothing if updates are already running.
        startUpdates(owner.minIntervalMs);
    }

    /** 開始走訪 */
    protected final void startUpdates(int minIntervalMs) {
        if (!started && owner.locationManager != null) {
            // Each provider delivers updates at most every minIntervalMs and only after a move of
            // at least 10 meters.
            owner.locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, minIntervalMs, 10,
                    this);
            owner.locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, minIntervalMs, 10,
                    this);
            started = true;
        }
    }

    /** 停止走訪 */
    public final void stopUpdates() {
        if (started && owner.locationManager != null) {
            // A single removeUpdates call clears both provider registrations, because they share
            // this listener.
            owner.locationManager.removeUpdates(this);
            started = false;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // only state 2 keeps receiving updates after the first fix
        if (owner.state!=2) stopUpdates();
        owner.updateBestLocation(location);
    }

}
