/*
 * Applies a marker icon once its asynchronous image load finishes, then redraws the map.
 */
package com.prilaren.voicego;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class MarkerIconCallback implements BitmapCallback {

    MarkerIconCallback(MapViewController owner, 
                                PoiOverlayItem marker)
    {
        this.owner = owner;
        this.marker = marker;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // The loaded bitmap gets the same bounds treatment as the built-in icons, so it is
            // anchored the same way on the map.
            MarkerIcons.setDrawableBounds(drawable);
            marker.setMarker(drawable);
        } else
        {
            // A failed load (null bitmap) falls back to the built-in icon for the marker's
            // featureLabel.
            marker.setMarker(
                    MarkerIcons.getMarkerDrawable(owner.host.getActivity(), marker.featureLabel));
        }
        // The new icon appears only after the map is invalidated.
        owner.mapView.invalidate();
    }

    final MapViewController owner;
    final PoiOverlayItem marker;

}
