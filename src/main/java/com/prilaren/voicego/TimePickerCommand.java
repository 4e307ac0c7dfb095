/*
 * Handles the timePicker command: it opens a bounded hour and minute dialog, but only when both
 * the field id and the callback function name are given.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class TimePickerCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "timePicker";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> param) {
		boolean isOk = false;
		String id = param.get("id");
		String onSetTime = param.get("func");

		if (id != null && onSetTime != null) {
			// The dialog shows itself in its constructor, so no reference is kept here.
			new HourPickerDialog(bridge, param);

			isOk = true;
		}
		return isOk;
	}
}
