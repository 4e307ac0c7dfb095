package com.prilaren.voicego;

import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

final class RowViewHolder {

    public RowViewHolder(MapListController controller, View view, CompassDrawable compassdrawable)
    {
        owner = controller;
        titleView = (TextView)view.findViewById(R.id.RowItemTitle);
        snippetView = (TextView)view.findViewById(R.id.RowItemSnippet);
        compass = compassdrawable;
        ((ImageView)view.findViewById(R.id.RowItemCompass)).setImageDrawable(compassdrawable);
        distanceView = (TextView)view.findViewById(R.id.RowItemDistance);
        iconView = (ImageView)view.findViewById(R.id.RowItemImg);
    }

    public final void updateBearing()
    {
        if (owner.myLocation != null)
        {
            double distance = myLocation.distanceTo(owner.myLocation);
            distanceView.setVisibility(0);
            if (distance > 1000D)
            {
                String s1 = (new DecimalFormat(".#")).format(distance / 1000D);
                distanceView.setText((new StringBuilder(" ")).append(s1).append("\n ").append(owner.kilometerLabel).toString());
            }
            else
            {
                String s2 = (new DecimalFormat("###")).format(distance);
                distanceView.setText((new StringBuilder(" ")).append(s2).append("\n ").append(owner.meterLabel).toString());
            }

            // Direction from the current location to this place in degrees, -1 when both coincide
            CompassDrawable compassdrawable = compass;
            Location current = owner.myLocation;
            Location place = myLocation;
            double bearing = 270D;
            double dLng = Math.abs(current.getLongitude() - place.getLongitude());
            double dLat = Math.abs(current.getLatitude() - place.getLatitude());
            if (place.getLatitude() < current.getLatitude())
            {
                bearing = place.getLongitude() < current.getLongitude() ? 270D - Math.toDegrees(Math.atan(dLat / dLng))
                        : place.getLongitude() == current.getLongitude() ? 180D
                        : Math.toDegrees(Math.atan(dLat / dLng)) + 90D;
            }
            else if (place.getLatitude() == current.getLatitude())
            {
                if (!(place.getLongitude() < current.getLongitude()))
                    bearing = place.getLongitude() == current.getLongitude() ? -1D : 90D;
            }
            else
            {
                bearing = place.getLongitude() < current.getLongitude() ? 270D + Math.toDegrees(Math.atan(dLat / dLng))
                        : place.getLongitude() == current.getLongitude() ? 0D
                        : 90D - Math.toDegrees(Math.atan(dLat / dLng));
            }
            compassdrawable.setBearing(bearing);
         } else {
            distanceView.setVisibility(8);
        }
    } 



    public final void bind(PoiOverlayItem poioverlayitem)
    {
        marker = poioverlayitem;
        myLocation = new Location("gps");
        myLocation.setLatitude((double)marker.getPoint().getLatitudeE6() / 1000000D);
        myLocation.setLongitude((double)marker.getPoint().getLongitudeE6() / 1000000D);
        String s = poioverlayitem.getTitle();
        if (s == null)
        {
            titleView.setVisibility(8);
        } else
        {
            titleView.setText(s);
            titleView.setVisibility(0);
        }

        String s1 = poioverlayitem.getSnippet();
        if (s1 == null)
        {
            snippetView.setVisibility(8);
        } else
        {
            snippetView.setText(s1);
            snippetView.setVisibility(0);
        }
        String icoUrl = poioverlayitem.getCategory();
        iconView.setBackgroundDrawable(null);
        iconView.setVisibility(8);
        if (icoUrl.length() > 0) {
            icoUrl = owner.page.resolveUrl(icoUrl).toString();
            ImageLoader.getInstance().load(icoUrl, new RowIconCallback(this, poioverlayitem));
        }
        updateBearing();
    }

    final MapListController owner;
    public TextView distanceView;
    public CompassDrawable compass;
    private TextView titleView;
    private TextView snippetView;
    public ImageView iconView;
    PoiOverlayItem marker;
    private Location myLocation;
    
    
}
