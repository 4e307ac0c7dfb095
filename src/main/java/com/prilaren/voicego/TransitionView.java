/*
 * Frame layout that plays one Transition at a time over its children, outside the page stack.
 * setTransition attaches it, which snapshots the current content; dispatchDraw starts it on the
 * next frame and redraws until it ends. Touches are swallowed while a transition is set.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class TransitionView extends FrameLayout implements TransitionHost {
    private Transition transition;

    public TransitionView(Context context) {
        super(context);
    }

    /**
     * The field is cleared before stop, so the stop call back into this method does nothing.
     */
    public final void onTransitionEnd() {
        if (this.transition != null) {
            Transition ts = this.transition;
            this.transition = null;
            ts.stop();
        }
    }

    public final void drawTo(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public final void setTransition(Transition transition) {
        if (transition != null && transition.attach(this)) {
            if (this.transition != null) {
                this.transition.stop();
            }
            this.transition = transition;
            postInvalidate();
        }
    }

    /**
     * Unlike onTransitionEnd, drops the transition without calling stop on it.
     */
    public final void clearTransition() {
        if (this.transition != null) {
            this.transition = null;
        }
    }

    protected final void dispatchDraw(Canvas canvas) {
        if (this.transition != null) {
            if (this.transition.getStartTime() == 0) {
                this.transition.start();
            }
            // Once drawFrame reports completion, the children are drawn in the same frame and one
            // more redraw is requested.
            if (this.transition.drawFrame(canvas)) {
                invalidate();
            } else {
                this.transition = null;
                super.dispatchDraw(canvas);
                invalidate();
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (this.transition != null) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
