/*
 * Callback interface that receives a chosen map point together with its address text.
 */
package com.prilaren.voicego;

import com.google.android.maps.GeoPoint;

public interface AddressCallback {

    void onAddressFound(GeoPoint geopoint, String address);
}
