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
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }


    public final void setBearing(double d)
    {
        bearing = d;
        invalidateSelf();
    }


    @Override
    public final void draw(Canvas canvas)
    {
        if (owner.selectedIndex >= 0) {
            Rect rect = getBounds();
            float f = (rect.right - rect.left) / 2;
            float f1 = (rect.bottom - rect.top) / 2;
            canvas.save();
            canvas.rotate((float)(bearing - owner.selectedIndex), f, f1);
            super.draw(canvas);
            canvas.restore();
        } else
            super.draw(canvas);
    }

    final MapListController owner;
    double bearing;
}
