/*
 * Stores key-value strings sent from the page in one private SharedPreferences file named
 * "localStore". The file is opened once and kept in a static field for later callers.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

/**
 * backend of localStore feature
 */
public final class PreferenceStore implements UriHandler {

	/**
	 * Opened from the application context, so the cached object does not keep an activity alive.
	 */
	private static SharedPreferences prefs = null;

	public static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getApplicationContext().getSharedPreferences(
					"localStore", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	@Override
	public final String getScheme() {
		return "storeValue";
	}

	@Override
	public final boolean handle(BrowserController bridge,
			Hashtable<String, String> params) {
		String key = params.get("key");
		String value = params.get("value");
		boolean isOk = false;
		// Both key and value are required; otherwise nothing is written and false is returned.
		if (key != null && value != null) {
			isOk = true;
			// commit writes synchronously before handle returns.
			getPrefs(bridge.getActivity()).edit().putString(key, value)
					.commit();
		}
		return isOk;
	}
}
