/*
 * Page that lets script pick a point on a map. It opens at a given or best-known position, drops a
 * selectable pin with an address popup, and reports the final point and address through an
 * AddressCallback when OK is pressed. showMapSelect is the entry point: it checks the parameters,
 * resolves a starting point and shows the page. Detaching the page stops the overlay's geocoding
 * thread.
 */
package com.prilaren.voicego;

import android.location.Location;
import android.view.animation.Interpolator;
import android.widget.Button;

import com.prilaren.android.voicego.BrowserController;
import com.google.android.maps.GeoPoint;

import java.util.Hashtable;

public final class MapSelectPage extends Page {

    private MapSelectPage(PageHost host, GeoPoint geopoint, AddressCallback addresscallback)
    {
        super(host);
        callback = addresscallback;
        setLayout(R.layout.map_select);
        mapView = (MapHostLayout)findViewById(R.id.map_view);
        okButton = (Button)findViewById(R.id.btn_ok);
        mapView.enableBuiltInZoomControls();
        // The map opens at zoom level 15, centred on the start point, with the pin already there.
        mapView.setZoomLevel(15);
        mapView.animateToCenter(geopoint);
        selectOverlay = new SelectOverlay(getController(), geopoint, getMarkerDrawable(), mapView);
        mapView.getOverlays().add(selectOverlay);
        okButton.setOnClickListener(new OkClickListener(this));
    }


    /**
     * Returns null when either value is missing or cannot be parsed, for example lat "abc". The
     * caller then falls back to other sources. Degrees are converted to integer micro-degrees:
     * "25.1" becomes 25100000.
     */
    private static GeoPoint parsePoint(String lat, String lng)
    {
        GeoPoint geopoint = null;
        if (lat != null && lng != null) {
            try {
                geopoint = new GeoPoint((int)(1000000D * Double.parseDouble(lat)),
                        (int)(1000000D * Double.parseDouble(lng)));
            }
            catch (Exception e) {
            }
        }
        return geopoint;
    }


    /**
     * Returns false and shows nothing unless both "func" and "id" are present. Those two values
     * become the JavaScript function and callback id that receive the result.
     */
    public static boolean showMapSelect(BrowserController controller,
        Hashtable params)
    {
        boolean flag;
        String func = (String)params.get("func");
        String id = (String)params.get("id");
        if (func != null && id != null)
        {
            GeoPoint latestGeoPoint = parsePoint((String)params.get("lat"),
                (String)params.get("lng"));
            
            // Fallback order for the start point: explicit lat/lng, then the last device location,
            // then lastKnownPoint, then the built-in default.
            if (null == latestGeoPoint) {
                Location location = LocationHelper.getLastLocation();
                if (null != location)
                {
                    latestGeoPoint = new GeoPoint(
                        (int)(1000000D * location.getLatitude()),
                        (int)(1000000D * location.getLongitude()));
                } else if (null != lastKnownPoint){
                    latestGeoPoint = lastKnownPoint;
                 }else{
                     latestGeoPoint = defaultPoint;
                 }
            }
            MapSelectPage mapSelectPage = new
                MapSelectPage(controller.getHost(), latestGeoPoint,
                    new JsAddressCallback(controller, func, id));
            mapSelectPage.show();
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }

    @Override
    protected final void onDetached()
    {
        // Ends the geocoding thread, which would otherwise keep waiting for requests after the
        // page is gone.
        selectOverlay.cancelGeocode();
        super.onDetached();
    }

    private static GeoPoint defaultPoint = new GeoPoint(25458210, 121685260);
      private static GeoPoint lastKnownPoint;
    /**
     * Shared by every SelectOverlay for its 250 ms drop animation.
     */
    static final Interpolator bounceInterpolator = new BounceInterpolator();
    AddressCallback callback;
    private MapHostLayout mapView;
    private Button okButton;
    SelectOverlay selectOverlay;

}
