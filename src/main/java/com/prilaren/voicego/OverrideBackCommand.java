/*
 * Handles the overrideBack command: it replaces the current page's back action with either loading
 * a URL or calling a page function.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.BrowserHost;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class OverrideBackCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "overrideBack";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) {
		boolean isOk = false;

		String onBackScript = params.get("func");
		String url = params.get("url");
		BrowserHost page = bridge.getCurrentPage();
		// When both are given, url wins; when neither is given, the back action stays as it was
		// and false is returned.
		if (url != null) {
			page.setBackAction(new LoadUrlRunnable(this, bridge, url));
			isOk = true;
		} else if (onBackScript != null) {
			page.setBackAction(new CallJsBackRunnable(this, bridge, onBackScript));
			isOk = true;
		}
		return isOk;
	}
}
