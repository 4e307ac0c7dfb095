/*
 * Runs on the UI thread after a heading change and redraws the compass of every visible list row.
 * Rows are left alone while no location is known.
 */
package com.prilaren.voicego;

final class CompassRefresher implements Runnable {
    CompassRefresher(ListCompassListener listener)
    {
        super();
        sensorListener = listener;
    }

    @Override
    public final void run()
    {
        // Without a current location the bearings are meaningless, so there is nothing worth
        // redrawing.
        if (sensorListener.owner.myLocation == null) {
            return;
        }
        
        for (int i = sensorListener.owner.listView.getChildCount() - 1; i >= 0; i--) {
            // The tag is the RowViewHolder that RowAdapter attached when the row was inflated.
            RowViewHolder holder = (RowViewHolder) sensorListener.owner.listView.getChildAt(i).getTag();
            if (holder != null)
                holder.compass.invalidateSelf();
        }
    }

    final ListCompassListener sensorListener;
}
