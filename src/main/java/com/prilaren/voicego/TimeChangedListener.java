/*
 * Sends every picker change to HourPickerDialog.updateTime, where bounds are applied and the title
 * is refreshed.
 */
package com.prilaren.voicego;

import android.widget.TimePicker;

final class TimeChangedListener implements TimePicker.OnTimeChangedListener {
	final HourPickerDialog dialog;

	TimeChangedListener(HourPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		dialog.updateTime(hourOfDay, minute);
	}
}
