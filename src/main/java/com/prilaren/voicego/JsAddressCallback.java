/*
 * Delivers a map selection to page script by running a JavaScript call in the browser controller.
 * The named function receives the callback id and a JSON string holding lat, lng and, when
 * non-empty, addr.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.google.android.maps.GeoPoint;

import org.json.JSONObject;

final class JsAddressCallback implements AddressCallback
{
    JsAddressCallback(BrowserController controller, String function, String callbackId)
    {
        this.controller = controller;
        this.function = function;
        this.callbackId = callbackId;
    }
    @Override
    public final void onAddressFound(GeoPoint geopoint, String address)
    {
        // An empty address becomes null, and org.json's put drops a null value, so "addr" is left
        // out of the payload.
        String addr = address.length() <= 0 ? null : address;
        try
        {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("lat", (double)geopoint.getLatitudeE6() / 1000000D);
            jsonobject.put("lng", (double)geopoint.getLongitudeE6() / 1000000D);
            jsonobject.put("addr", addr);
            // Produces javascript:(func) ("id", "{...}"). The JSON is passed as a quoted string,
            // so the function receives text rather than an object.
            controller.sendScript((new StringBuilder("javascript:(")).append(function).append(") (")
                .append(JSONObject.quote(callbackId)).append(", ")
                .append(JSONObject.quote(jsonobject.toString())).append(");").toString());
        }   catch (Exception exception)
        {
            // Any failure while building or sending the script is logged, and no call reaches the
            // page.
            exception.printStackTrace();
        }
    }
    final BrowserController controller;
    final String function;
    final String callbackId;
}
