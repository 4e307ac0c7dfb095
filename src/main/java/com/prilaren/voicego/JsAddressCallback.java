package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.google.android.maps.GeoPoint;

import org.json.JSONObject;

final class JsAddressCallback implements AddressCallback
{
    JsAddressCallback(BrowserController browsercontroller, String s, String s1)
    {
        webView = browsercontroller;
        function = s;
        callbackId = s1;
    }
    @Override
    public final void onAddressFound(GeoPoint geopoint, String s)
    {
        String s1 = s.length() <= 0 ? null : s;
        try
        {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("lat", (double)geopoint.getLatitudeE6() / 1000000D);
            jsonobject.put("lng", (double)geopoint.getLongitudeE6() / 1000000D);
            jsonobject.put("addr", s1);
            webView.sendScript((new StringBuilder("javascript:(")).append(function).append(") (")
                .append(JSONObject.quote(callbackId)).append(", ")
                .append(JSONObject.quote(jsonobject.toString())).append(");").toString());
        }   catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
    final BrowserController webView;
    final String function;
    final String callbackId;
}
