/*
 * WebView that also invalidates its host layout on each invalidate call while the host's
 * snapshotTime is nonzero, so BaseWebView.dispatchDraw repaints its snapshot as the page redraws.
 */
package com.prilaren.android.voicego;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;

/**
 * 重绘时通知父视图的网络浏览类
 * 
 *
 */
final class InvalidatingWebView extends WebView {
	final BaseWebView host;

	InvalidatingWebView(BaseWebView baseWebView, Context context) {
		super(context);
		this.host = baseWebView;
	}

	@Override
	public final void invalidate() {
		if (this.host.snapshotTime > 0)
			this.host.invalidate();
		super.invalidate();
	}

	@Override
	public final void invalidate(int l, int t, int r, int b) {
		if (this.host.snapshotTime > 0)
			this.host.invalidate();
		super.invalidate(l, t, r, b);
	}

	@Override
	public final void invalidate(Rect rect) {
		if (this.host.snapshotTime > 0)
			this.host.invalidate();
		super.invalidate(rect);
	}

	@Override
	public final void invalidateDrawable(Drawable drawable) {
		// Drawable invalidations pass straight through without touching the host.
		super.invalidateDrawable(drawable);
	}
}
