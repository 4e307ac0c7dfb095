/*
 * Surface a Transition snapshots and reports to: drawTo paints the children without transition
 * effects, and onTransitionEnd runs when the transition stops.
 */
package com.prilaren.voicego;

import android.graphics.Canvas;

public interface TransitionHost {
    void onTransitionEnd();

    void drawTo(Canvas canvas);

    int  getHeight();

    int getWidth();
}
