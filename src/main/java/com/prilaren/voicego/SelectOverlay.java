package com.prilaren.voicego;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

final class SelectOverlay extends Overlay {

    public SelectOverlay(PageHost host,
            GeoPoint geopoint, Drawable drawable,MapHostLayout mapView)
    {
        animating = true;
        animationStart = 0L;
        point = geopoint;
        marker = drawable;
        owner = host;
        this.mapView = mapView;
        
        int i = marker.getIntrinsicWidth() / 2 ;
        marker.setBounds((-i), -marker.getIntrinsicHeight(), i, 0);
        
          popup = new AddressPopup(this.owner.getActivity(),-marker.getIntrinsicHeight());
          geocodeThread = new GeocodeThread(host,this);
        
        geocodeThread.start();
        geocodeThread.request(geopoint);
    }

    private boolean drawMarkerAndPopup(Canvas canvas, MapView mapview, boolean flag)
    {
        boolean flag1;
        if (flag) {
            flag1 = false;
        } else {
            Point point1 = new Point();
            mapview.getProjection().toPixels(point, point1);
            Overlay.drawAt(canvas, marker, point1.x, point1.y, flag);
            flag1 = popup.draw(canvas, point1.x, point1.y);
        }
        return flag1;
    }

    public final String getAddressText()
    {
        return popup.getText();
    }

    protected final void setAddress(GeoPoint geopoint, Address address)
    {
        if (point == geopoint && address.getMaxAddressLineIndex() >= 0)
        {
            AddressPopup addresspopup = popup;
            String s = address.getAddressLine(0);
            // Skip a leading postal code and the country name
            int i = 0;
            do
            {
                if (i >= s.length() || !Character.isDigit(s.charAt(i)))
                {
                    if (s.startsWith("\u53F0\u6E7E", i))
                        i += 2;
                    if (i == 0)
                        addresspopup.show(s);
                    else
                        addresspopup.show(s.substring(i));
                    mapView.postInvalidate();
                    return;
                }
                i++;
            } while (true);
        } else
        {
            return;
        }
    }

    public final GeoPoint getPoint()
    {
        return point;
    }

    public final void cancelGeocode()
    {
        geocodeThread.cancel();
    }

    @Override
    public final void draw(Canvas canvas, MapView mapview, boolean flag)
    {
        drawMarkerAndPopup(canvas, mapview, flag);
    }

    @Override
    public final boolean draw(Canvas canvas, MapView mapview, boolean flag, long l)
    {
        boolean flag1;
        if (flag) {
            flag1 = false;
        } else if (!animating){
            flag1 = drawMarkerAndPopup(canvas, mapview, flag);
         }  else {
            if (animationStart == 0L)
                animationStart = l;
            long l1 = l - animationStart;
            if (l1 >= 250L)
            {
                animating = false;
                flag1 = drawMarkerAndPopup(canvas, mapview, flag);
            } else
            {
                float f = MapSelectPage.bounceInterpolator.getInterpolation((float)l1 / 250F);
                Point point1 = new Point();
                mapview.getProjection().toPixels(point, point1);
                int i = point1.x;
                double d = 1.0D - (double)f;
                Overlay.drawAt(canvas, marker, i, point1.y - (int)(150D *d),flag);
                flag1 = true;
            }
        }
        return flag1;
    }

    @Override
    public final boolean onTap(GeoPoint geopoint, MapView mapview)
    {
        point = geopoint;
        animating = true;
        animationStart = 0L;
        mapview.postInvalidate();
        mapview.getController().animateTo(point);
        popup.hide();
        geocodeThread.request(geopoint);
        mapView.postInvalidate();
        return true;
    }
    
    
    private GeocodeThread geocodeThread;
    private boolean animating;
    private long animationStart;
    private PageHost owner;
    private Drawable marker;
    private GeoPoint point;
    private AddressPopup popup;
    private MapHostLayout mapView;
}
