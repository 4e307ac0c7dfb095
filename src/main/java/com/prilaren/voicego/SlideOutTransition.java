/*
 * The reverse slide over 200 ms: the new snapshot enters from the left while the old one moves
 * right. Example: at 50 ms on 480 pixels, the new image starts at x=-360 and the old one at x=120.
 */
package com.prilaren.voicego;

import android.graphics.Canvas;

public final class SlideOutTransition extends Transition {
    protected final boolean drawContent(Canvas canvas) {
        long elapsed = getElapsed();
        if (elapsed >= 200) {
            return false;
        }
        canvas.translate(-this.fromBitmap.getWidth() + (int) (this.fromBitmap.getWidth() * elapsed / 200), 0.0f);
        drawSnapshot(canvas);
        canvas.translate(this.fromBitmap.getWidth(), 0.0f);
        canvas.drawBitmap(this.fromBitmap, 0.0f, 0.0f, null);
        return true;
    }
}
