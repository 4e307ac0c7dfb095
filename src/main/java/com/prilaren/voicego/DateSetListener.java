/*
 * Receives the user's choice from the date picker and writes it into the web page's form fields
 * whose ids were supplied. Any id left null is skipped, and no script is sent when every id is
 * null.
 */
package com.prilaren.voicego;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

import com.prilaren.android.voicego.BrowserController;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	DateSetListener(PickDateCommand owner, BrowserController bridge,
			String dateId, String yearId, String monthId, String dayId) {
		this.owner = owner;
		this.bridge = bridge;
		this.dateId = dateId;
		this.yearId = yearId;
		this.monthId = monthId;
		this.dayId = dayId;
	}

	@Override
	public final void onDateSet(DatePicker datePicker, int year,
			int monthOfYear, int dayOfMonth) {
		// DatePicker months run from 0, so 1 is added before the value reaches the page.
		int month = monthOfYear + 1;
		StringBuilder script = new StringBuilder();
		if (dateId != null) {
			// Locale.US keeps the digits ASCII; year Y with monthOfYear 2 and day 5 gives
			// "Y-03-05".
			ScriptUtils.appendSetFieldValue(script, dateId, String.format(Locale.US, "%d-%02d-%02d", year, month, dayOfMonth));
		}
		if (yearId != null) {
			ScriptUtils.appendSetFieldValue(script, yearId, String.valueOf(year));
		}
		if (monthId != null) {
			ScriptUtils.appendSetFieldValue(script, monthId, String.valueOf(month));
		}
		if (dayId != null) {
			ScriptUtils.appendSetFieldValue(script, dayId, String.valueOf(dayOfMonth));
		}
		// Sends nothing when all four ids were null.
		if (script.length() > 0) {
			bridge.sendScript(script.toString());
		}
	}

	final BrowserController bridge;
	final String dateId;
	final String yearId;
	final String monthId;
	final String dayId;
	final PickDateCommand owner;
}
