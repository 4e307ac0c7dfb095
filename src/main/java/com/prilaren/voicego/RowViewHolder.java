/*
 * View holder for one list row showing a place: title, snippet, optional icon, distance and a
 * compass needle pointing towards it. bind loads a place into the row, and updateBearing refreshes
 * distance and direction from the controller's current location. Location updates call
 * updateBearing again on every visible row.
 */
package com.prilaren.voicego;

import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

final class RowViewHolder {

    public RowViewHolder(MapListController controller, View view, CompassDrawable compass)
    {
        owner = controller;
        titleView = (TextView)view.findViewById(R.id.RowItemTitle);
        snippetView = (TextView)view.findViewById(R.id.RowItemSnippet);
        this.compass = compass;
        ((ImageView)view.findViewById(R.id.RowItemCompass)).setImageDrawable(compass);
        distanceView = (TextView)view.findViewById(R.id.RowItemDistance);
        iconView = (ImageView)view.findViewById(R.id.RowItemImg);
    }

    /**
     * Hides the distance while no location is known; the compass then keeps its previous bearing.
     */
    public final void updateBearing()
    {
        if (owner.myLocation != null)
        {
            // Distance in metres from Location.distanceTo.
            double distance = placeLocation.distanceTo(owner.myLocation);
            distanceView.setVisibility(View.VISIBLE);
            // Above 1000 m the value is shown in kilometres with one decimal, so 1530 m becomes
            // "1.5". Otherwise whole metres are shown, so 250.4 m becomes "250".
            if (distance > 1000D)
            {
                String kilometers = (new DecimalFormat(".#")).format(distance / 1000D);
                distanceView.setText((new StringBuilder(" ")).append(kilometers).append("\n ").append(owner.kilometerLabel).toString());
            }
            else
            {
                String meters = (new DecimalFormat("###")).format(distance);
                distanceView.setText((new StringBuilder(" ")).append(meters).append("\n ").append(owner.meterLabel).toString());
            }

            // Direction from the current location to this place in degrees, -1 when both coincide
            Location current = owner.myLocation;
            Location place = placeLocation;
            // Angles are taken from raw degree differences, with longitude not scaled by latitude.
            // A place as far north as it is east gives 90-45=45, while an equal south-west offset
            // gives 270-45=225.
            double bearing = 270D;
            // Zero differences are handled by the equality branches before any division by dLng.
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
                // On the same latitude, a place to the west keeps the starting 270.
                if (!(place.getLongitude() < current.getLongitude()))
                    bearing = place.getLongitude() == current.getLongitude() ? -1D : 90D;
            }
            else
            {
                bearing = place.getLongitude() < current.getLongitude() ? 270D + Math.toDegrees(Math.atan(dLat / dLng))
                        : place.getLongitude() == current.getLongitude() ? 0D
                        : 90D - Math.toDegrees(Math.atan(dLat / dLng));
            }
            compass.setBearing(bearing);
         } else {
            distanceView.setVisibility(View.GONE);
        }
    } 



    /**
     * Must be called before updateBearing can run, since it sets placeLocation. Coordinates come
     * from the marker's micro-degree point.
     */
    public final void bind(PoiOverlayItem item)
    {
        // Kept so that RowIconCallback can tell whether the row still shows this item.
        marker = item;
        placeLocation = new Location("gps");
        placeLocation.setLatitude((double)marker.getPoint().getLatitudeE6() / 1000000D);
        placeLocation.setLongitude((double)marker.getPoint().getLongitudeE6() / 1000000D);
        String title = item.getTitle();
        if (title == null)
        {
            titleView.setVisibility(View.GONE);
        } else
        {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        String snippet = item.getSnippet();
        if (snippet == null)
        {
            snippetView.setVisibility(View.GONE);
        } else
        {
            snippetView.setText(snippet);
            snippetView.setVisibility(View.VISIBLE);
        }
        String icoUrl = item.getCategory();
        // Clears the previous place's icon first, so a recycled row shows no icon until the new
        // one loads.
        iconView.setBackgroundDrawable(null);
        iconView.setVisibility(View.GONE);
        // The category holds an icon URL relative to the page; an empty category means no icon.
        if (icoUrl.length() > 0) {
            icoUrl = owner.page.resolveUrl(icoUrl).toString();
            ImageLoader.getInstance().load(icoUrl, new RowIconCallback(this, item));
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
    private Location placeLocation;
    
    
}
