/*
 * Base class for snapshot-based animations drawn by a TransitionHost. attach takes the host and
 * captures its current content as fromBitmap. The host calls start on the first drawn frame, which
 * captures the new content as toBitmap and records the start time, then calls drawFrame each frame
 * until drawContent returns false, after which both bitmaps are recycled. stop detaches the host
 * and resets the start time to 0, which hosts read as not started.
 */
package com.prilaren.voicego;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.animation.AnimationUtils;

public class Transition {
    protected Bitmap fromBitmap = null;
    private long lastFrameTime;
    private TransitionHost host = null;
    private long startTime = 0;
    protected Bitmap toBitmap = null;

    private Bitmap createSnapshot() {
        // RGB_565 has no alpha, so snapshots are opaque; the size is the host's current size.
        Bitmap snapshot = Bitmap.createBitmap(this.host.getWidth(), this.host.getHeight(), Bitmap.Config.RGB_565);
        this.host.drawTo(new Canvas(snapshot));
        return snapshot;
    }

    public final void start() {
        this.toBitmap = this.createSnapshot();
        this.lastFrameTime = this.startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    protected final void drawSnapshot(Canvas canvas) {
        canvas.drawBitmap(this.toBitmap, 0.0F, 0.0F, null);
    }

    /**
     * The first attach wins; later calls return false until stop clears the host.
     */
    public final boolean attach(TransitionHost transitionHost) {
        if (this.host != null) {
            return false;
        } else {
            this.host = transitionHost;
            this.fromBitmap = this.createSnapshot();
            return true;
        }
    }

    public final long getElapsed() {
        return AnimationUtils.currentAnimationTimeMillis() - this.startTime;
    }

    public final boolean drawFrame(Canvas canvas) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        long frameDelta = now - this.lastFrameTime;
        this.lastFrameTime = now;
        // Slow frames push the start time forward so the animation does not skip ahead.
        if (frameDelta > 20L) {
            // Example: a 50 ms frame moves startTime forward by 30 ms, so elapsed grows by at most
            // 20 ms per frame.
            this.startTime += frameDelta - 20L;
        }

        if (!this.drawContent(canvas)) {
            if (this.fromBitmap != null) {
                this.fromBitmap.recycle();
                this.fromBitmap = null;
            }

            if (this.toBitmap != null) {
                this.toBitmap.recycle();
                this.toBitmap = null;
            }

            return false;
        } else {
            return true;
        }
    }

    public final long getStartTime() {
        return this.startTime;
    }

    /**
     * The default ends at once; subclasses return true while frames remain.
     */
    protected boolean drawContent(Canvas canvas) {
        return false;
    }

    public final void stop() {
        if (this.host != null) {
            TransitionHost oldHost = this.host;
            // The host is cleared before onTransitionEnd, so the host's call back into stop
            // returns without another round.
            this.host = null;
            this.startTime = 0;
            oldHost.onTransitionEnd();
        }
    }
}
