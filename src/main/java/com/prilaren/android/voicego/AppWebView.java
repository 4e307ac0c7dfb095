/*
 * Browser page that hands links starting "cybai:" in any letter case to the host's handleCybaiUrl
 * instead of loading them, and gives page scripts a CybaiBridge named cybAI. Once content is ready
 * it runs the owner's pending action, and it forwards compass readings to a HeadingListener as
 * whole degrees.
 */
package com.prilaren.android.voicego;

import com.prilaren.voicego.OrientationCallback;
import com.prilaren.voicego.OrientationTracker;

/**
 * 应用网页：把 cybai: 链接交给浏览器控制器，并为网页脚本提供 cybAI 接口
 */
final class AppWebView extends BrowserPage implements OrientationCallback {
	final BrowserHost owner;
	private OrientationTracker tracker;
	private HeadingListener sensorListener;

	AppWebView(BrowserHost owner) {
		super(owner.browser, owner);
		this.owner = owner;
		getSettings().setJavaScriptEnabled(true);
		addJsInterface(new CybaiBridge(owner), "cybAI");
	}

	@Override
	protected final boolean onOverrideUrl(String url) {
		if (!url.regionMatches(true, 0, "cybai:", 0, 6))
			return false;
		this.host.handleCybaiUrl(url, this.owner);
		return true;
	}

	@Override
	protected final void onPageStarted(String url) {
		BrowserHost.clearBackAction(this.owner);
		super.onPageStarted(url);
	}

	@Override
	protected final void onPageLoaded() {
		super.onPageLoaded();
		Runnable action = this.owner.pendingAction;
		if (action != null) {
			BrowserHost.clearPendingAction(this.owner);
			action.run();
		}
	}

	final void startSensor(HeadingListener listener) {
		this.sensorListener = listener;
		if (this.tracker == null)
			this.tracker = new OrientationTracker(getContext(), this);
		this.tracker.start();
	}

	final void stopSensor() {
		if (this.tracker != null)
			this.tracker.stop();
		this.sensorListener = null;
	}

	@Override
	public final void onAzimuthChanged(float azimuth) {
		// Rounds to the nearest degree in 0 to 359. For -π/2 radians, -90 + 360.5 = 270.5, which
		// truncates to 270; for 359.7°, 359.7 + 360.5 = 720.2, then 720 % 360 = 0.
		if (this.sensorListener != null)
			this.sensorListener.onEvent(this.owner, (int) (Math.toDegrees(azimuth) + 360.5) % 360);
	}

	final void selectState(String url) {
		loadUrl(url);
	}

	final void cancelState() {
		cancelLoad();
	}
}
