/*
 * A back-key action that calls the page's named JavaScript function, or the default back handler
 * if no such function exists.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;

final class CallJsBackRunnable implements Runnable {
	CallJsBackRunnable(OverrideBackCommand owner, BrowserController bridge,
			String onBackScript) {
		this.owner = owner;
		this.bridge = bridge;
		this.onBackScript = onBackScript;
	}

	@Override
	public final void run() {
		// For a name such as goBack this sends "if(typeof(goBack)=='function') goBack();else
		// cybAI.doDefaultBack()".
		bridge.sendScript("if(typeof(" + onBackScript + ")=='function') " + onBackScript + "();else cybAI.doDefaultBack()");
	}

	final BrowserController bridge;
	final String onBackScript;
	final OverrideBackCommand owner;
}
