/*
 * Sets a list row's icon once its image has loaded, but only if the row still shows the place the
 * load was started for.
 */
package com.prilaren.voicego;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

final class RowIconCallback implements BitmapCallback {
    RowIconCallback(RowViewHolder holder, PoiOverlayItem marker)
    {
        this.holder = holder;
        this.marker = marker;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap)
    {
        // Rows are recycled. If the holder was rebound to another place while this load ran, the
        // result is dropped so the wrong icon never appears.
        if (holder.marker == marker)
        {
            holder.iconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            holder.iconView.setVisibility(View.VISIBLE);
        }
    }

    final RowViewHolder holder;
    final PoiOverlayItem marker;
}
