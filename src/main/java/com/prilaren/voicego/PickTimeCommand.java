/*
 * Handles the pickTime command: it opens a time dialog set to the current time, and the listener
 * writes the chosen time into the given page fields.
 */
package com.prilaren.voicego;

import android.app.TimePickerDialog;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Calendar;
import java.util.Hashtable;

public final class PickTimeCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "pickTime";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> param) {
		String timeId = param.get("time_id");
		String hourId = param.get("hour_id");
		String minuteId = param.get("min_id");

		Calendar mCalendar = Calendar.getInstance();

		new TimePickerDialog(
				bridge.getActivity(),
				new TimeSetListener(this, bridge, timeId,
						hourId, minuteId),
				mCalendar.get(Calendar.HOUR_OF_DAY),
				mCalendar.get(Calendar.MINUTE), false).show();
		
		return true;
	}
}
