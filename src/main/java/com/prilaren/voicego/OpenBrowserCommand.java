/*
 * Handles the openBrowser command: it loads a URL in the BrowserView that is already on top, or in
 * a new one, and can leave a script to run when that load finishes.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class OpenBrowserCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "openBrowser";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) {
		boolean isOk = false;

		String url = params.get("url");
		String onLoadScript = params.get("func");
		// A missing or empty url returns false and leaves the pages unchanged.
		if (url != null && url.length() > 0) {
			BrowserView browserView;
			if (bridge.getHost().getTopPage() instanceof BrowserView) {
				browserView = (BrowserView) bridge.getHost().getTopPage();
			} else {
				browserView = new BrowserView(bridge);
			}
			browserView.loadUrl(url);

			// The script is stored after loadUrl and is taken by the page's next onPageFinished.
			if (onLoadScript != null)
				browserView.setOnLoadScript(onLoadScript);

			isOk = true;
		}
		return isOk;
	}
}
