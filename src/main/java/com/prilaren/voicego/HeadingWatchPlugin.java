/*
 * Handles watchHeading requests. After checking the func parameter, it starts the current page's
 * sensor with a HeadingCallback that calls that function.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class HeadingWatchPlugin implements UriHandler {

	@Override
	public final String getScheme() {
		return "watchHeading";
	}

	@Override
	public final boolean handle(BrowserController host, Hashtable parameters) {
		String funcName = (String) parameters.get("func");
		// A missing or malformed name returns false and starts nothing, because the name is pasted
		// into script.
		if (funcName == null || !isFunctionName(funcName))
			return false;
		host.getCurrentPage().startSensor(new HeadingCallback(this, funcName));
		return true;
	}

	/**
	 * Accepts dot-separated identifiers. "a.b" passes, while ".a", "a..b" and "a." fail because a
	 * part starts badly or the name ends after a dot. An empty name fails too.
	 */
	private static boolean isFunctionName(String name) {
		boolean atStart = true;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '.' && !atStart) {
				atStart = true;
				continue;
			}
			if (atStart ? !Character.isJavaIdentifierStart(c) : !Character.isJavaIdentifierPart(c))
				return false;
			atStart = false;
		}
		return !atStart;
	}

}
