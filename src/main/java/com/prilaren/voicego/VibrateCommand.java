/*
 * Handles the vibrate command: it vibrates the device once for 100 milliseconds and always returns
 * true.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.os.Vibrator;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class VibrateCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "vibrate";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) {
		Vibrator v = (Vibrator)bridge.getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		v.vibrate(100);
		return true;
	}
}
