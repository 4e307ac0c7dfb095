/*
 * Handles the pickDate command: it opens a date dialog set to today, and the listener writes the
 * chosen date into the given page fields.
 */
package com.prilaren.voicego;

import android.app.DatePickerDialog;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Calendar;
import java.util.Hashtable;

public final class PickDateCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "pickDate";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> param) {
		// Every id may be null; the listener skips null ids, so the dialog still opens and the
		// command always returns true.
		String dateId = param.get("date_id");
		String yearId = param.get("year_id");
		String monthId = param.get("month_id");
		String dayId = param.get("day_id");

		Calendar cal = Calendar.getInstance();
		new DatePickerDialog(
				bridge.getActivity(),
				new DateSetListener(this, bridge, dateId, yearId,
						monthId, dayId),
				cal.get(Calendar.YEAR), cal
						.get(Calendar.MONTH), cal
						.get(Calendar.DAY_OF_MONTH))
				.show();

		return true;
	}
}
