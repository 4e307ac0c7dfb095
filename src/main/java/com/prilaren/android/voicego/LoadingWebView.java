/*
 * Turns BaseWebView's load hooks into a state (1 started, 2 content ready, 3 finished) plus
 * overridable page hooks, and picks a bitmap transition at each load start. onPageLoaded starts
 * the transition by default, and dispatchDraw lets it draw over the page until it reports itself
 * done.
 */
package com.prilaren.android.voicego;

import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 加载网页类：把基本网页的钩子变成页面开始、内容就绪、加载完成和超时，并在换页时播放转换
 */
public class LoadingWebView extends BaseWebView {
	static final Interpolator interpolator = new DecelerateInterpolator();
	private static boolean welcomed = false;//第一个网页是否已在欢迎画面下加载

	private int state = 0;//1 开始加载 2 内容就绪 3 加载完成
	private boolean animations = true;//是否播放转换
	private boolean back = false;//正在后退
	private BitmapTransition transition;

	public LoadingWebView(Context context) {
		super(context);
	}

	public final int getState() {
		return this.state;
	}

	@Override
	public void goBack() {
		this.back = true;
		super.goBack();
	}

	@Override
	public void goBackSteps(int steps) {
		this.back = true;
		super.goBackSteps(steps);
	}

	@Override
	protected final void onLoadStart(String url) {
		this.state = 1;
		if (isShown() && getWidth() > 0) {
			stopAnimation();
			// The choice goes in this order. With animations off, the plain WebViewTransition is
			// used. The first animated load in the process gets the welcome, because welcomed is
			// static. After that, a back navigation slides left and anything else slides right.
			this.transition = !this.animations ? new WebViewTransition(this)
					: !welcomed ? new WelcomeTransition(this)
					: this.back ? new SlideLeftTransition(this)
					: new SlideRightTransition(this);
			welcomed = true;
		}
		// Reset on every load start, whether or not a transition was made, so only the load that
		// directly follows goBack counts as backward.
		this.back = false;
		onPageStarted(url);
	}

	@Override
	protected final void onContentReady() {
		this.state = 2;
		onPageLoaded();
	}

	@Override
	protected final void onLoadFinished(String url) {
		this.state = 3;
		onPageFinished(url);
	}

	@Override
	protected final void onLoadTimeout() {
		onTimeout();
	}

	protected void onPageStarted(String url) {
	}

	protected void onPageFinished(String url) {
	}

	protected void onPageLoaded() {
		startAnimation();
	}

	protected void onTimeout() {
	}

	public final void setAnimationsEnabled(boolean enabled) {
		this.animations = enabled;
	}

	public final void startAnimation() {
		if (this.transition != null)
			this.transition.startTransition();
	}

	public final void stopAnimation() {
		if (this.transition != null) {
			this.transition.recycleBitmaps();
			this.transition = null;
			invalidate();
		}
	}

	@Override
	public final void dispatchDraw(Canvas canvas) {
		if (this.transition != null) {
			// True means the transition is still drawing. Once it returns false the transition is
			// dropped and this same frame already draws the page.
			if (this.transition.drawTransition(canvas))
				return;
			this.transition = null;
		}
		drawWebView(canvas);
	}

	final void drawWebView(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	public final void pause() {
		this.webView.onPause();
	}

	public final void resume() {
		this.webView.onResume();
	}
}
