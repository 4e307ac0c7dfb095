/*
 * Handles the stopWatchHeading command by calling stopWatch on the current page, and it always
 * returns true.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.BrowserHost;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class StopWatchHeadingCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "stopWatchHeading";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) {
		BrowserHost page = bridge.getCurrentPage();
		page.stopWatch();
		return true;
	}
}
