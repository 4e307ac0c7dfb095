/*
 * Handles the viewimage command: it resolves the image URL against the current page and shows it
 * in an image viewer.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.net.URISyntaxException;
import java.util.Hashtable;

public final class ViewImageCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "viewimage";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) throws URISyntaxException {
		boolean isOk = false;
		String url = params.get("url");
		if (url != null) {
			isOk = true;
			// Resolving turns a relative path into an absolute URL; a malformed one throws
			// URISyntaxException out of handle.
			url = bridge.resolveAgainstCurrent(url);
			new ImageSession(bridge).showImage(url);
		}
		return isOk;
	}
}
