/*
 * Transition that starts with the welcome drawable opaque over the page and fades it out. Each
 * frame draws the previous bitmap, then the drawable with alpha 255 − (int)(255 × phase); at phase
 * 0.5 that is 255 − 127 = 128.
 */
package com.prilaren.android.voicego;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.prilaren.voicego.R;

/**
 * 欢迎转换类
 * 
 *
 */
final class WelcomeTransition extends BitmapTransition {
	final LoadingWebView webView;
	private Drawable welcomeDrawable;

	public WelcomeTransition(LoadingWebView loadingWebView) {
		super(loadingWebView);
		this.webView = loadingWebView;
		this.welcomeDrawable = loadingWebView.getResources().getDrawable(
				R.drawable.welcome);
		this.welcomeDrawable.setAlpha(255);
		scheduleRedraw();
	}

	/**
	 * No bitmap is captured; drawCurrent paints the welcome drawable instead.
	 */
	@Override
	protected final void captureBitmap() {
	}

	@Override
	protected final void drawCurrent(Canvas canvas) {
		this.welcomeDrawable.draw(canvas);
	}

	@Override
	protected final void drawFrame(Canvas canvas, float phase) {
		drawPrevious(canvas);
		this.welcomeDrawable.setAlpha(255 - (int) (255.0F * phase));
		this.welcomeDrawable.draw(canvas);
	}

	@Override
	public final void scheduleRedraw() {
		// Fits the drawable to the web view's size at call time; the constructor calls this once.
		this.welcomeDrawable.setBounds(0, 0, this.webView.getWidth(),
				this.webView.getHeight());
	}

	@Override
	public final int getDuration() {
		return 4;
	}
}
