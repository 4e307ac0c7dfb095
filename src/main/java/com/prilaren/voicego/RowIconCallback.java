package com.prilaren.voicego;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class RowIconCallback implements BitmapCallback {
    RowIconCallback(RowViewHolder rowviewholder, PoiOverlayItem poioverlayitem)
    {
        holder = rowviewholder;
        marker = poioverlayitem;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap)
    {
        if (holder.marker == marker)
        {
            holder.iconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            holder.iconView.setVisibility(0);
        }
    }

    final RowViewHolder holder;
    final PoiOverlayItem marker;
}
