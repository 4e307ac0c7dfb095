/*
 * A right-button action that calls the page's named JavaScript function, or the default back
 * handler if no such function exists.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;

final class RButtonFuncRunnable implements Runnable {
	RButtonFuncRunnable(OverrideRButtonCommand owner, BrowserController bridge,
			String onRNextScript) {
		this.owner = owner;
		this.bridge = bridge;
		this.onRNextScript = onRNextScript;
	}

	@Override
	public final void run() {
		// Sends the same script as CallJsBackRunnable, with the right-button function name.
		bridge.sendScript("if(typeof(" + onRNextScript + ")=='function') " + onRNextScript + "();else cybAI.doDefaultBack()");
	}

	final BrowserController bridge;
	final String onRNextScript;
	final OverrideRButtonCommand owner;
}
