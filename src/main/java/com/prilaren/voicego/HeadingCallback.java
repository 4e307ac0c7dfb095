/*
 * Forwards each heading reading to the page as a JavaScript call: a func of onHead and a value of
 * 90 load "javascript:onHead(90);".
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserHost;
import com.prilaren.android.voicego.HeadingListener;

final class HeadingCallback implements HeadingListener {

	final HeadingWatchPlugin plugin;
	final String func;

	HeadingCallback(HeadingWatchPlugin target, String methodName) {
		plugin = target;
		func = methodName;
	}

	@Override
	public final void onEvent(BrowserHost target, int value) {
		target.loadUrl("javascript:" + func + "(" + value + ");");
	}

}
