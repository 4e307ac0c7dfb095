/*
 * Receives the user's choice from the time picker and writes it into the page fields whose ids
 * were supplied, skipping null ids.
 */
package com.prilaren.voicego;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.prilaren.android.voicego.BrowserController;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	TimeSetListener(PickTimeCommand owner, BrowserController bridge,
			String timeId, String hourId, String minuteId) {
		this.owner = owner;
		this.bridge = bridge;
		this.timeId = timeId;
		this.hourId = hourId;
		this.minuteId = minuteId;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		StringBuilder script = new StringBuilder();
		if (timeId != null) {
			// Values are not padded: hour 9 and minute 5 give "9:5".
			ScriptUtils.appendSetFieldValue(script, timeId, hourOfDay + ":" + minute);
		}
		if (hourId != null) {
			ScriptUtils.appendSetFieldValue(script, hourId, String.valueOf(hourOfDay));
		}
		if (minuteId != null) {
			ScriptUtils.appendSetFieldValue(script, minuteId, String.valueOf(minute));
		}
		// Unlike DateSetListener, this sends the script even when it is empty.
		bridge.sendScript(script.toString());
	}

	final BrowserController bridge;
	final String timeId;
	final String hourId;
	final String minuteId;
	final PickTimeCommand owner;
}
