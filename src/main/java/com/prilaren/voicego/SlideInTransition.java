/*
 * Over 200 ms the old snapshot slides left while the new one follows from the right edge. Example:
 * at 100 ms on a 480-pixel bitmap, the old image is shifted 240 pixels left and the new one starts
 * at x=240.
 */
package com.prilaren.voicego;

import android.graphics.Canvas;

public final class SlideInTransition extends Transition {
    protected final boolean drawContent(Canvas canvas) {
        long elapsed = getElapsed();
        if (elapsed >= 200) {
            return false;
        }
        canvas.translate(-(int) (this.fromBitmap.getWidth() * elapsed / 200), 0.0f);
        canvas.drawBitmap(this.fromBitmap, 0.0f, 0.0f, null);
        canvas.translate(this.fromBitmap.getWidth(), 0.0f);
        drawSnapshot(canvas);
        return true;
    }
}
