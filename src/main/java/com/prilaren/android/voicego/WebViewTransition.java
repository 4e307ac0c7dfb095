/*
 * Transition that captures no bitmap and draws no frames; drawTransition only draws the web view
 * directly and returns false.
 */
package com.prilaren.android.voicego;

import android.graphics.Canvas;

/**
 * 切换网络页面类
 * 
 *
 */
final class WebViewTransition extends BitmapTransition {
	final LoadingWebView webView;

	WebViewTransition(LoadingWebView loadingWebView) {
		super(loadingWebView);
		this.webView = loadingWebView;
	}

	
	@Override
	protected final void drawFrame(Canvas canvas, float phase) {}

	@Override
	protected final void captureBitmap() {}

	@Override
	public final boolean drawTransition(Canvas canvas) {
		webView.drawWebView(canvas);
		return false;
	}

	@Override
	public final int getDuration() {
		return 1;
	}
}
