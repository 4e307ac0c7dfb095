/*
 * Compass-needle drawable for list rows, rotated to point at a place relative to the device's
 * heading. Each row's RowViewHolder sets the bearing, and the shared controller supplies the
 * heading. The drawable redraws itself whenever the bearing changes.
 */
package com.prilaren.voicego;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

final class CompassDrawable extends BitmapDrawable {
    public CompassDrawable(MapListController controller, Bitmap bitmap)
    {
        super(bitmap);
        owner = controller;
        // Bounds equal the bitmap's own size, so the centre used for rotation is half the bitmap's
        // width and height.
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }


    /**
     * Bearing is in degrees clockwise from north, as computed by RowViewHolder.updateBearing.
     */
    public final void setBearing(double bearing)
    {
        this.bearing = bearing;
        invalidateSelf();
    }


    @Override
    public final void draw(Canvas canvas)
    {
        // A negative heading means no compass reading has arrived yet, so the bitmap is drawn
        // unrotated. Otherwise, with a bearing of 90 and a heading of 30, the needle is turned 60
        // degrees clockwise.
        if (owner.heading >= 0) {
            Rect rect = getBounds();
            float centerX = (rect.right - rect.left) / 2;
            float centerY = (rect.bottom - rect.top) / 2;
            canvas.save();
            canvas.rotate((float)(bearing - owner.heading), centerX, centerY);
            super.draw(canvas);
            canvas.restore();
        } else
            super.draw(canvas);
    }

    final MapListController owner;
    double bearing;
}
