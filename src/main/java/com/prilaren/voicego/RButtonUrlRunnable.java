/*
 * A right-button action that loads a fixed URL in the browser when it runs.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;

final class RButtonUrlRunnable implements Runnable {
	RButtonUrlRunnable(OverrideRButtonCommand owner, BrowserController bridge, String url) {
		this.owner = owner;
		this.bridge = bridge;
		this.url = url;
	}

	@Override
	public final void run() {
		bridge.loadUrl(url);
	}

	final BrowserController bridge;
	final String url;

	final OverrideRButtonCommand owner;
}
