/*
 * Base class for one screen in a stack managed by PageController. A page owns a PageFrame holding
 * its content view and keeps next/previous links plus attached, viewAttached and started flags,
 * which PageController and PageContainer update as pages are pushed, covered and removed.
 * Subclasses fill the frame with setLayout or setView and react through the onAttached,
 * onDetached, onStart and onStop hooks. show pushes the page above the current top page;
 * closeWithTransition removes it together with every page above it.
 */
package com.prilaren.voicego;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;

public class Page {
    /**
     * Stack links maintained by PageController; next is null on the top page.
     */
    Page next;
    Page previous;
    /**
     * True while the frame is a child of the container, even when it is hidden under another page.
     */
    boolean attached;
    private PageController controller;
    PageFrame frame;
    private boolean started ;

    public Page(PageHost host) {
        this.attached = false;
        this.viewAttached = false;
        this.started = false;
        // The host must be a PageController; any other PageHost fails this cast.
        this.controller = (PageController)host;
        // The controller is assigned first because PageFrame's constructor reads the activity
        // through it.
        this.frame = new PageFrame(this);
    }

    public final Activity getActivity() {
        return this.controller.getActivity();
    }

    public final Object getSystemService(String name) {
        return this.controller.getActivity().getSystemService(name);
    }

    public final void setLayout(int layoutId) {
        this.setView(this.controller.getActivity().getLayoutInflater().inflate(layoutId, null));
    }

    public final void startActivityForResult(Intent intent, ActivityResultListener listener) {
        this.controller.startActivityForResult(intent, listener);
    }

    public final void setView(View view) {
        this.frame.setView(view);
    }
    /**
     * True only while the frame is in the view hierarchy and displayed; cleared when another page
     * covers this one.
     */
    boolean viewAttached;

    /**
     * Places this page directly above parent; pages that were stacked above parent are removed.
     */
    public void navigateTo(Page parent, Transition transition) {
        this.controller.showPage(parent, this, transition);
    }

    public final void close(Transition transition) {
        this.controller.popPage(this, transition);
    }

    public final void post(Runnable runnable) {
        this.controller.post(runnable);
    }

    public boolean onPrepareMenu(Menu menu) {
        return false;
    }

    public final View findViewById(int id) {
        // Null until a view has been set.
        return this.frame.getView() == null ? null : this.frame.getView().findViewById(id);
    }

    public final PageHost getController() {
        return this.controller;
    }

    public final Page getPrevious() {
        return this.previous;
    }

    public final String getString(int resId) {
        return this.controller.getActivity().getString(resId);
    }

    public final View inflate(int layoutId) {
        return this.controller.getActivity().getLayoutInflater().inflate(layoutId, null);
    }

    public final Page getNext() {
        return this.next;
    }

    public final View getView() {
        return this.frame.getView();
    }

    /**
     * Slides in only when a page is already showing; the first page appears without animation.
     */
    public void show() {
        Page topPage = this.controller.getTopPage();
        Transition transition;
        if (this.controller.getTopPage() != null) {
            transition = this.createShowTransition();
        } else {
            transition = null;
        }
        this.navigateTo(topPage, transition);
    }

    /**
     * Animates only when the stack holds two or more pages; closing the last page removes it
     * without animation and the activity finishes.
     */
    public final void closeWithTransition() {
        Transition transition;
        if (this.controller.hasMultiplePages()) {
            transition = this.createHideTransition();
        } else {
            transition = null;
        }
        this.close(transition);
    }

    public final Resources getResources() {
        return this.controller.getActivity().getResources();
    }

    public final Drawable getMarkerDrawable() {
        return this.controller.getActivity().getResources().getDrawable(R.drawable.mapview_marker_red);
    }

    protected void onAttached() {
    }

    protected void onDetached() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    /**
     * performStart and performStop make onStart and onStop run once per state change; exceptions
     * are printed, not rethrown.
     */
    final void performStart() {
        if (!this.started) {
            this.started = true;
            try {
                this.onStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void performStop() {
        if (this.started) {
            this.started = false;
            try {
                this.onStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected Transition createShowTransition() {
        return new SlideInTransition();
    }

    protected Transition createHideTransition() {
        return new SlideOutTransition();
    }

    /**
     * Returning true makes Back do nothing while this page is on top, though the key still counts
     * as handled.
     */
    protected boolean isBlockingBack() {
        return false;
    }

    public final boolean isAttached() {
        return this.attached;
    }

    public final boolean isStarted() {
        return this.started;
    }
}
