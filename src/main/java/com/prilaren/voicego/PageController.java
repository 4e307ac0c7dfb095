/*
 * Manages a stack of Page objects for one activity and shows the top one in a PageContainer it
 * installs as the content view. Pages form a doubly linked list from bottomPage to topPage.
 * showPage pushes a page above a chosen parent, discarding what was above that parent, and popPage
 * removes a page and everything above it, finishing the activity when the stack empties. It also
 * owns the inflater's view-factory registry, maps request codes to result listeners, turns Back
 * releases into closing the top page, and forwards pause and resume to the top page.
 */
package com.prilaren.voicego;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;

import java.util.Hashtable;

public class PageController implements PageHost {
    private Activity activity;
    private boolean animationsEnabled = true;
    private boolean backPressed;
    private PageContainer container;
    private Enableable inputListener;
    /**
     * Time of the last Back that was acted on; handleBack ignores presses closer than 100 ms to
     * it.
     */
    private long lastBackTime = 0;
    /**
     * Listeners keyed by request code, removed as their results arrive.
     */
    private Hashtable pendingResults;
    /**
     * Last issued request code; it starts at 0, so the first request uses 1.
     */
    private int requestCode;
    private boolean resumed = true;
    private Page topPage = null;
    private Page bottomPage = null;
    private ViewFactoryRegistry viewFactories = null;

    public PageController(Activity activity) {
        this.activity = activity;
        this.viewFactories = new ViewFactoryRegistry();
        // A LayoutInflater accepts one factory, and it must be in place before inflation so custom
        // tags such as "UIMapView" resolve through the registry.
        this.activity.getLayoutInflater().setFactory(this.viewFactories);
        this.container = new PageContainer(this, activity);
        this.activity.setContentView(this.container);
        this.pendingResults = new Hashtable();
    }

    // Removes the given page and every page stacked above it; its predecessor becomes the top page.
    private void removePageStack(Page page) {
        if (page != null) {
            Page newTop = page.previous;
            Page current = page;
            Page next;

            // Pages below the stack's top are removed and unlinked; the loop stops at the top
            // page, which is handled below. Example: for A-B-C and removePageStack(B), B is
            // removed, C is hidden and removed, and A is shown again as the top.
            for (; current.next != null; current = next) {
                this.container.removePage(current);
                next = current.next;

                current.next = null;
                current.previous = null;
            }
            current.previous = null;
            this.topPage = newTop;

            // An empty stack also clears bottomPage; otherwise newTop is reattached and ends the
            // list.
            if (newTop == null) {
                this.bottomPage = null;
                this.container.removePage(current);
            } else {
                this.container.detachPage(current);
                this.container.removePage(current);
                this.container.attachPage(newTop);
                current.next = null;
                current.previous = null;
                newTop.next = null;
                this.container.invalidate();
            }
        }
    }

    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * Unknown or already delivered request codes are ignored; removing the listener here makes it
     * fire at most once.
     */
    public final void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        ActivityResultListener listener = (ActivityResultListener)this.pendingResults.remove(Integer.valueOf(requestCode));
        if (listener != null) {
            listener.onActivityResult(resultCode, intent);
        }
    }

    /**
     * Codes rise by one per call, so each pending request has its own key until the int wraps.
     */
    public final void startActivityForResult(Intent intent, ActivityResultListener listener) {
        this.requestCode++;
        this.activity.startActivityForResult(intent, this.requestCode);
        this.pendingResults.put(Integer.valueOf(this.requestCode), listener);
    }

    public final void setBackground(Drawable drawable) {
        this.container.setOverlay(drawable);
    }

    public final void setInputListener(Enableable enableable) {
        this.inputListener = enableable;
    }

    public final void setTouchListener(Dismissable dismissable) {
        this.container.setTouchListener(dismissable);
    }

    // Puts newPage above parent, dropping the pages that were stacked above parent.
    final void showPage(Page parent, Page newPage, Transition transIn) {
        // Showing a page over itself does nothing.
        if (newPage != parent) {
            // Unlinks newPage from any earlier position so an existing page can be moved; if it
            // was the bottom, its successor becomes the bottom.
            if (newPage.previous != null) {
                newPage.previous.next = newPage.next;
            }

            if (newPage.next != null) {
                newPage.next.previous = newPage.previous;
                if (newPage.previous == null) {
                    this.bottomPage = newPage.next;
                }
            }

            newPage.next = null;
            // The transition starts, snapshotting the current screen, before any view changes; it
            // is skipped when animations are off or none is given.
            if (!this.animationsEnabled || transIn == null) {
            } else {
                this.container.startTransition(transIn);
            }

            // A parent that is no longer attached is replaced by the current top page.
            if (parent != null && !parent.attached) {
                parent = this.topPage;
            }
            newPage.previous = parent;

            // With no parent the whole stack is cleared and newPage becomes the only page.
            if (parent == null) {
                if (this.bottomPage != null) {
                    removePageStack(this.bottomPage);
                }

                this.topPage = newPage;
                this.bottomPage = newPage;
                this.container.attachPage(newPage);
            } else {
                Page oldTop;
                // Pages between parent and the displayed top are removed and unlinked; oldTop ends
                // at the displayed page, which is only hidden below. Example: stack A-B-C and
                // showPage(A, D) removes B, hides C and leaves A-D with D on top.
                if (parent.next != null) {
                    oldTop = parent.next;

                    while (oldTop.next != null) {
                        this.container.removePage(oldTop);
                        Page nextPage = oldTop.next;
                        nextPage.previous = oldTop.previous;
                        oldTop.next = null;
                        oldTop.previous = null;
                        oldTop = nextPage;
                    }
                } else {
                    oldTop = parent;
                }

                parent.next = newPage;
                this.container.detachPage(oldTop);
                this.container.attachPage(newPage);
                this.container.invalidate();
                this.topPage = newPage;
            }
        }
    }

    final void popPage(Page page, Transition transition) {
        if (page.attached) {
            // Any running transition is stopped so the new one can attach and snapshot the current
            // screen.
            container.onTransitionEnd();
            if (animationsEnabled && transition != null) {
                container.startTransition(transition);
            }
            removePageStack(page);
            // An empty stack finishes the activity.
            if (bottomPage == null) {
                activity.finish();
            }
        }
    }

    public final void setTouchEnabled(boolean enabled) {
        container.setTouchEnabled(enabled);
    }

    /**
     * Posts to the main thread through a new Handler each call, while postDelayed goes through the
     * container view.
     */
    public final void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public final void postDelayed(Runnable runnable, long delay) {
        container.postDelayed(runnable, delay);
    }

    public final void registerViewFactory(String viewName, ViewFactory viewFactory) {
        this.viewFactories.register(viewName, viewFactory);
    }

    /**
     * Returns true for every Back event, including repeats and unmatched releases, and false for
     * other keys, which also drop a pending Back press.
     */
    public final boolean handleKeyEvent(KeyEvent event) {
        boolean handled = true;
        if (this.inputListener != null) {
            this.inputListener.isEnabled();
        }
        // Back is handled on release and only if its press was seen, so a release without a press
        // is ignored.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (this.backPressed) {
                    // Back with no page to close finishes the activity.
                    if (!handleBack()) {
                        this.activity.finish();
                    }
                    this.backPressed = false;
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.backPressed = true;
            }
        } else {
            handled = false;
            this.backPressed = false;
        }

        return handled;
    }

    public final boolean prepareMenu(Menu menu) {
        return this.topPage == null ? false : this.topPage.onPrepareMenu(menu);
    }

    public final Page getTopPage() {
        return this.topPage;
    }

    public final void setAnimationsEnabled(boolean enabled) {
        this.animationsEnabled = enabled;
    }

    public final boolean isResumed() {
        return this.resumed;
    }

    /**
     * False for an empty stack as well as for a single page.
     */
    final boolean hasMultiplePages() {
        return this.bottomPage != this.topPage;
    }

    // Back presses within 100 ms of the previous one are consumed without action.
    protected boolean handleBack() {
        boolean handled = true;
        // Math.abs also lets Back through when the clock has moved backwards by 100 ms or more.
        if (Math.abs(System.currentTimeMillis() - this.lastBackTime) >= 100) {
            this.lastBackTime = System.currentTimeMillis();
            // Only an empty stack returns false; a page that blocks Back still counts as handled.
            if (this.topPage == null) {
                handled = false;
            } else if (!this.topPage.isBlockingBack()) {
                this.topPage.closeWithTransition();
            }
        }
        return handled;
    }

    /**
     * Only the top page is stopped or started; covered pages were already stopped when they were
     * detached.
     */
    public final void pause() {
        this.resumed = false;
        if (this.topPage != null) {
            this.topPage.performStop();
        }
    }

    public final void resume() {
        this.resumed = true;
        if (this.topPage != null) {
            this.topPage.performStart();
        }
    }

    /**
     * Removes every page from the bottom up, calling onDetached on each; does nothing on an empty
     * stack.
     */
    public final void destroy() {
        this.resumed = false;
        this.removePageStack(this.bottomPage);
    }
}
