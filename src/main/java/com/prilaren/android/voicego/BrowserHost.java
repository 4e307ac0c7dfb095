/*
 * Page host for the app's own web content. It creates an AppWebView as its page and forwards
 * sensor, state and animation calls to it, casting the page where needed. It lets callers install
 * a custom right title button and a back action that takes over back handling. It also turns JSON
 * action messages into BrowserController.dispatchAction calls.
 */
package com.prilaren.android.voicego;

import android.view.View;
import android.widget.Button;

import com.prilaren.voicego.R;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 浏览器主机类
 * 
 *
 */
public final class BrowserHost extends ConnectCallback {
	Button rightDefaultButton;
	Button rightCustomButton;
	Runnable pendingAction;
	Runnable backAction = null;

	public BrowserHost(BrowserController browserController) {
		super(browserController);
	}

	/**
	 * Drops the back action so that isBlockingBack falls back to its default behaviour.
	 */
	static Runnable clearBackAction(BrowserHost host) {
		host.backAction = null;
		return null;
	}

	/**
	 * 按 JSON 中的 action 和 params 分派动作
	 */
	static void runAction(BrowserHost host, JSONObject object) {
		String action = object.optString("action");
		if (action != null) {
			JSONObject params = object.optJSONObject("params");
			if (params != null) {
				// Each params value is turned into a string with toString, e.g. {"n":5} gives key
				// n with value "5"; when params is absent, nothing is dispatched.
				Hashtable hashtable = new Hashtable<>();
				Iterator iterator = params.keys();
				while (iterator.hasNext()) {
					String key = iterator.next().toString();
					hashtable.put(key, params.opt(key).toString());
				}
				host.browser.dispatchAction(action, hashtable, host);
			}
		}
	}

	static Runnable clearPendingAction(BrowserHost host) {
		host.pendingAction = null;
		return null;
	}

	/**
	 * 网页无法后退时关闭页面
	 */
	static void goBackOrClose(BrowserHost host) {
		// Calls ConnectCallback's back handling directly, bypassing backAction and the loading
		// check in this class's override.
		if (!host.superIsBlockingBack()) {
			host.closeWithTransition();
		}
	}

	public final void startSensor(HeadingListener headingListener) {
		((AppWebView) this.page).startSensor(headingListener);
	}

	public final void stopWatch() {
		((AppWebView) this.page).stopSensor();
	}

	/**
	 * Does nothing until setTitleView has found the custom button; when shown, the custom button
	 * hides the default one.
	 */
	public final void setRightButton(String text, Runnable action) {
		if (this.rightCustomButton != null) {
			this.rightCustomButton.setText(text);
			this.rightCustomButton.setOnClickListener(new ActionClickListener(
					this, action));
			this.rightCustomButton.setVisibility(View.VISIBLE);
			if (this.rightDefaultButton != null)
				this.rightDefaultButton.setVisibility(View.GONE);
		}

	}
	
	@Override
	public final void setTitleView(View titleView) {
		// titleView must contain button_right_default, since its listener is set right away; the
		// custom button may be absent.
		this.rightCustomButton = ((Button) titleView
				.findViewById(R.id.button_right_custom));
		this.rightDefaultButton = ((Button) titleView
				.findViewById(R.id.button_right_default));
		// 默认的右按钮即网页的默认后退（cybAI.doDefaultBack）
		this.rightDefaultButton.setOnClickListener(new ActionClickListener(this, new BridgeCallRunnable(this, null)));
		// BaseWebView then adds titleView above the WebView; a second call throws there.
		super.setTitleView(titleView);
	}

	public final void setPendingAction(Runnable pendingAction) {
		this.pendingAction = pendingAction;
	}

	public final void selectState(String state) {
		((AppWebView) this.page).selectState(state);
	}

	public final void setBackAction(Runnable backAction) {
		this.backAction = backAction;
	}

	@Override
	protected final boolean isBlockingBack() {
		boolean blockingBack;
		if (this.backAction == null) {
			if (isLoading()) {
				if (this.page.getState() != 3)
					this.page.cancelLoad();
				blockingBack = true;
			} else {
				blockingBack = super.isBlockingBack();
			}
		} else {
			this.backAction.run();
			blockingBack = true;
		}
		return blockingBack;
	}

	@Override
	protected final BrowserPage createPage() {
		return new AppWebView(this);
	}

	public final void cancelState() {
		((AppWebView) this.page).cancelState();
	}

	@Override
	public final byte getType() {
		return BrowserController.PRILAREN_ICON;
	}

	public final void startAnimation() {
		this.page.startAnimation();
	}

	public final void stopAnimation() {
		this.page.stopAnimation();
	}

	public final void clearAnimations() {
		this.page.clearAnimation();
	}

	private boolean superIsBlockingBack() {
		return super.isBlockingBack();
	}
}
