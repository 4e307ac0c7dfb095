/*
 * Slide transition in which the previous frame is shifted right by width × (1 − phase) and the
 * current frame is drawn one width to its left, clipped to its own area. For example, width 400 at
 * phase 0.25 puts the previous frame at x 300 and the current one at x −100.
 */
package com.prilaren.android.voicego;

import android.graphics.Canvas;

/**
 * 右滑类
 * 
 *
 */
final class SlideRightTransition extends BitmapTransition {
	final LoadingWebView webView;

	SlideRightTransition(LoadingWebView loadingWebView) {
		super(loadingWebView);
		this.webView = loadingWebView;
	}

	@Override
	protected final void drawFrame(Canvas canvas, float phase) {
		// 滑动画布
		canvas.translate(this.webView.getWidth() * (1.0F - phase), 0.0F);
		// 绘制上一副画布
		drawPrevious(canvas);
		// 再次滑动画布
		canvas.translate(-this.webView.getWidth(), 0.0F);
		// 在画布上裁剪出本次绘制的区域
		canvas.clipRect(0, 0, this.webView.getWidth(), this.webView.getHeight());
		// 进行当前的画布绘制
		drawCurrent(canvas);
	}

	@Override
	public final int getDuration() {
		return 2;
	}
}
