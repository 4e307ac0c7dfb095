/*
 * Handles the overrideRButton command: it sets the current page's right button label and its
 * action, which either loads a URL or calls a page function.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.BrowserHost;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class OverrideRButtonCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "overrideRButton";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) {
		boolean isOk = false;

		String label = params.get("title");
		String url = params.get("url");
		String onRNextScript = params.get("func");
		// Without a title nothing changes and false is returned; url is preferred over func when
		// both are present.
		if (label != null) {
			BrowserHost page = bridge.getCurrentPage();
			if (url != null) {
				page.setRightButton(label, new RButtonUrlRunnable(this, bridge, url));
				isOk = true;
			} else if (onRNextScript != null) {
				page.setRightButton(label, new RButtonFuncRunnable(this, bridge, onRNextScript));
				isOk = true;
			}
		}
		return isOk;
	}
}
