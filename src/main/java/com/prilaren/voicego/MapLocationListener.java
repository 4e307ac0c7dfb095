/*
 * Records each new device location on the list controller and recomputes distance and bearing for
 * every visible row.
 */
package com.prilaren.voicego;

import android.location.Location;

final class MapLocationListener implements LocationCallback {

    MapLocationListener(MapListController owner)
    {
        this.owner = owner;
    }


    @Override
    public final void onLocation(Location location)
    {
        owner.myLocation = location;
        for (int i = owner.listView.getChildCount() - 1; i >= 0; i--) {
            try {
                // Each row is handled in its own try block, so one failing row does not stop the
                // rows after it from updating.
                RowViewHolder holder = (RowViewHolder) owner.listView.getChildAt(i).getTag();
                if (holder != null)
                    holder.updateBearing();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    final MapListController owner;
}
