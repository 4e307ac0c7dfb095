/*
 * A web page that tells its owning BrowserView when a load has finished and then runs that view's
 * pending script once, by loading it as a javascript: URL.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.BrowserPage;
import com.prilaren.android.voicego.ConnectCallback;

final class BrowserWebView extends BrowserPage {
	final BrowserView owner;

	BrowserWebView(BrowserView owner, BrowserController bridge, ConnectCallback call) {
		super(bridge, call);
		this.owner = owner;
	}

	@Override
	public final void loadUrl(String url) {
		super.loadUrl(url);
	}

	@Override
	protected final void onPageFinished(String url) {
		super.onPageFinished(url);

		if (owner.onLoadScript != null) {
			loadUrl("javascript:" + owner.onLoadScript);
			// Clearing the script after use stops it from running again when later pages or the
			// injected script finish loading.
			owner.onLoadScript = null;
		}
	}
}
