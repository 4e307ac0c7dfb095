/*
 * Full-screen view group that holds the frames of the page stack and draws page transitions and an
 * optional background drawable. Pages move through attachPage, detachPage and removePage: attached
 * frames stay children, while detached ones are only taken out of the hierarchy so they can be
 * restored cheaply. While a Transition is set, dispatchDraw lets it paint from its snapshots and
 * keeps invalidating until it finishes, and touches are swallowed meanwhile. The overlay drawable
 * can be set only until the first page is attached, and attaching a page clears it.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class PageContainer extends ViewGroup implements TransitionHost {
    final PageController controller;
    /**
     * When non-null, drawing of this group is enabled so the drawable is painted over the content.
     */
    private Drawable overlay;
    /**
     * Frame of the most recently attached page; once set, setOverlay ignores further calls.
     */
    private PageFrame pageFrame;
    private boolean touchEnabled;
    private Transition transition;
    private Dismissable touchListener;

    public PageContainer(PageController pageController, Context context) {
        super(context);
        this.controller = pageController;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        this.touchEnabled = true;
        // The group's own drawing is skipped until an overlay is set.
        setWillNotDraw(true);
    }

    private void clearOverlay() {
        if (this.overlay != null) {
            this.overlay = null;
            setWillNotDraw(true);
            invalidate();
        }
    }

    /**
     * The field is cleared before stop because Transition.stop calls back here; the second call
     * then finds nothing and the recursion ends.
     */
    public final void onTransitionEnd() {
        if (this.transition != null) {
            Transition ts = this.transition;
            this.transition = null;
            ts.stop();
        }
    }

    /**
     * Draws the children directly, bypassing the transition logic in dispatchDraw, so a Transition
     * can snapshot the real content.
     */
    public final void drawTo(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * A non-null drawable is kept and drawn over the content; null clears it.
     */
    public final void setOverlay(Drawable drawable) {
        if (this.pageFrame == null) {
            if (drawable != null) {
                this.overlay = drawable;
                setWillNotDraw(false);
                invalidate();
                return;
            }
            clearOverlay();
        }
    }

    public final void setTouchListener(Dismissable dismissable) {
        this.touchListener = dismissable;
    }

    /**
     * removeDetachedView expects a frame already out of the hierarchy, so a displayed page is
     * detached (and stopped) first; pages that are not attached are left alone.
     */
    public final void removePage(Page page) {
        if (page.attached) {
            if (page.viewAttached) {
                detachPage(page);
            }
            removeDetachedView(page.frame, false);
            page.attached = false;
            try {
                page.onDetached();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * attach snapshots the current screen, so this must run before the page change; a transition
     * already attached elsewhere is refused, otherwise any running one is stopped and replaced.
     */
    public final void startTransition(Transition transition) {
        if (transition != null && transition.attach(this)) {
            if (this.transition != null) {
                this.transition.stop();
            }
            this.transition = transition;
            invalidate();
        }
    }

    public final void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Takes the frame out of the hierarchy while it stays a child, so attachPage can restore it
     * with attachViewToParent; the page is then stopped.
     */
    public final void detachPage(Page page) {
        if (page.viewAttached) {
            clearChildFocus(page.frame);
            detachViewFromParent(page.frame);
            page.viewAttached = false;
            page.performStop();
        }
    }

    /**
     * New pages are added as children and get onAttached; pages that were only detached are
     * reattached. Views added in layout do not request a new layout pass, so the frame is measured
     * and laid out here to the container's size and can draw at once. The page then becomes the
     * current frame, the overlay is cleared and the page is started.
     */
    public final void attachPage(Page page) {
        if (!page.attached) {
            addViewInLayout(page.frame, -1, page.frame.getLayoutParams());
            page.attached = true;
            try {
                page.onAttached();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!page.viewAttached) {
            attachViewToParent(page.frame, -1, page.frame.getLayoutParams());
        }
        page.frame.requestFocus();
        PageFrame frame = page.frame;
        // Skipped when the frame already matches the container, as with a reattached page after no
        // resize.
        if (!(frame.getWidth() == getWidth() && frame.getHeight() == getHeight())) {
            frame.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            frame.layout(0, 0, getWidth(), getHeight());
        }
        page.viewAttached = true;
        this.pageFrame = page.frame;
        clearOverlay();
        page.performStart();
    }

    /**
     * From API 11 the real children are drawn beneath each transition frame; below 11 only the
     * transition's bitmaps are drawn until it ends, and the children are painted in the final
     * frame.
     */
    protected final void dispatchDraw(Canvas canvas) {
        boolean invalidate;
        if (this.transition != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                super.dispatchDraw(canvas);
            }
            // A start time of 0 means not started; start then takes the "to" snapshot on the first
            // frame after the new page is in place.
            if (this.transition.getStartTime() == 0) {
                this.transition.start();
            }
            // drawFrame returns false once the animation is over; the field is then cleared, and
            // another redraw is requested only below API 11.
            if (this.transition.drawFrame(canvas)) {
                invalidate = true;
            } else {
                this.transition = null;
                if (Build.VERSION.SDK_INT < 11) {
                    super.dispatchDraw(canvas);
                    invalidate = true;
                } else {
                    invalidate = false;
                }
            }
        } else {
            super.dispatchDraw(canvas);
            invalidate = false;
        }
        if (this.overlay != null) {
            this.overlay.draw(canvas);
        }
        if (invalidate) {
            invalidate();
        }
    }

    /**
     * The touch listener is notified of every touch, even swallowed ones; touches are consumed
     * undelivered when disabled or while a transition runs over a displayed page.
     */
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (this.touchListener != null) {
            this.touchListener.isDone();
        }
        if (!this.touchEnabled || (this.pageFrame != null && this.transition != null)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.overlay != null) {
            this.overlay.draw(canvas);
        }
    }

    /**
     * Every child fills the whole container, and the overlay bounds follow the same size.
     */
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = getChildCount() - 1; i >= 0; i -= 1) {
            getChildAt(i).layout(0, 0, width, height);
        }
        if (this.overlay != null) {
            this.overlay.setBounds(0, 0, width, height);
        }
    }

    /**
     * Takes the full size offered by the parent regardless of the children.
     */
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
