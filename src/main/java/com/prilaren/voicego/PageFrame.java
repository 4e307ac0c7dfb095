/*
 * Full-screen FrameLayout holding a page's single content view; setView replaces any previous one,
 * and null leaves the frame empty. During view animations it builds a drawing cache over a white
 * background and releases it when the animation ends.
 */
package com.prilaren.voicego;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

final class PageFrame extends FrameLayout {
    final Page page;
    private View view ;
    boolean dirty;

    public PageFrame(Page page) {
        // Built from the activity of the page's controller, which Page assigns before creating the
        // frame.
        super(page.getController().getActivity());
        this.dirty = false;
        this.page = page;
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    public final View getView() {
        return this.view;
    }

    public final void setView(View view) {
        this.removeAllViews();
        if (view != null) {
            this.addView(view);
        }

        this.view = view;
    }

    protected final void onAnimationEnd() {
        this.destroyDrawingCache();
        super.onAnimationEnd();
        this.postInvalidate();
    }

    protected final void onAnimationStart() {
        this.setDrawingCacheBackgroundColor(Color.WHITE);
        this.buildDrawingCache(true);
        super.onAnimationStart();
    }
}
