/*
 * Carries one cybAI call into the host's posted queue: with no JSON action it calls goBackOrClose,
 * otherwise it runs the action through BrowserHost.runAction.
 */
package com.prilaren.android.voicego;

import org.json.JSONObject;

/**
 * 在界面线程执行网页脚本的调用：没有动作时默认后退
 */
final class BridgeCallRunnable implements Runnable {
	final BrowserHost host;
	final JSONObject action;

	BridgeCallRunnable(BrowserHost host, JSONObject action) {
		this.host = host;
		this.action = action;
	}

	@Override
	public final void run() {
		if (this.action == null)
			BrowserHost.goBackOrClose(this.host);
		else
			BrowserHost.runAction(this.host, this.action);
	}
}
