package com.prilaren.voicego;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class MarkerIconCallback implements BitmapCallback {

    MarkerIconCallback(MapViewController mapviewcontroller, 
                                PoiOverlayItem poioverlayitem)
    {
        owner = mapviewcontroller;
        marker = poioverlayitem;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);
            MarkerIcons.setDrawableBounds(bitmapdrawable);
            marker.setMarker(bitmapdrawable);
        } else
        {
            marker.setMarker(
                    MarkerIcons.getMarkerDrawable(owner.host.getActivity(), marker.featureLabel));
        }
        owner.mapView.invalidate();
    }

    final MapViewController owner;
    final PoiOverlayItem marker;

}
