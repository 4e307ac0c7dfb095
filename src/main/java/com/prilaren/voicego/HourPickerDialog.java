/*
 * A dialog for picking an hour and minute, started from page parameters. It takes a start time and
 * an optional lowest and highest allowed time. When the picker moves past either bound, the time
 * is pulled back to that bound and the picker is moved to match. The dialog title shows the time
 * in the device's time format. Either button calls the page function named by "func" with the
 * field id and the chosen time, or with an empty object on cancel.
 */
package com.prilaren.voicego;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.prilaren.android.voicego.BrowserController;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

final class HourPickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	private TimePicker picker;
	/**
	 * Holds only hour and minute, on a cleared day, so its millisecond value can be compared with
	 * maxTime and minTime.
	 */
	private Calendar calendar = Calendar.getInstance();
	private DateFormat timeFormat;
	/**
	 * Guards updateTime against re-entry: moving the picker inside updateTime fires onTimeChanged,
	 * which calls updateTime again.
	 */
	private boolean updating = false;
	private BrowserController bridge;
	private String id;
	/**
	 * Bound times in milliseconds on the same cleared day as calendar; 0 means no bound.
	 */
	private long maxTime;
	private long minTime;
	private String func;

	protected HourPickerDialog(BrowserController bridge,
			Hashtable<String, String> param) {
		super(bridge.getActivity());
		this.bridge = bridge;

		setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(
				android.R.string.ok), this);
		setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(
				android.R.string.cancel), this);

		id = param.get("id");
		func = param.get("func");
		// A missing or unparsable hour or minute falls back to the current time of day.
		int hour = ScriptUtils.parseIntOrDefault(param.get("hour"), calendar
				.get(Calendar.HOUR_OF_DAY));
		int minute = ScriptUtils.parseIntOrDefault(param.get("minute"),
				calendar.get(Calendar.MINUTE));
		calendar.clear();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);

		Calendar maxTime = ScriptUtils.parseCalendar(param.get("maxdate"));
		Calendar minTime = ScriptUtils.parseCalendar(param.get("mindate"));
		this.maxTime = HourPickerDialog.toMillis(maxTime);
		this.minTime = HourPickerDialog.toMillis(minTime);

		picker = new TimePicker(getContext());
		picker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setView(picker);
		
		timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
		boolean is24h = android.text.format.DateFormat.is24HourFormat(getContext());
		
		picker.setIs24HourView(is24h);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		picker.setOnTimeChangedListener(new TimeChangedListener(this));

		updateTime(hour, minute);
		// The constructor shows the dialog itself, so callers need not keep a reference.
		show();
	}

	/**
	 * Keeps only the hour and minute of cal, placed on the same cleared day that updateTime uses,
	 * so dates in maxdate and mindate do not affect the comparison.
	 */
	private static long toMillis(Calendar cal) {
		if (cal == null) {
			return 0;
		}
		Calendar tmpCal = new GregorianCalendar();
		tmpCal.clear();
		tmpCal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
		tmpCal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
		return tmpCal.getTimeInMillis();
	}

	final void updateTime(int hour, int minute) {
		if (updating) {
			return;
		}
		try {
			updating = true;
			calendar.clear();
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			boolean changed = false;
			// Example: with a highest time of 18:30, moving to 19:00 gives a larger millisecond
			// value, so calendar is reset to 18:30 and the picker moves back.
			if (maxTime != 0 && maxTime < calendar.getTimeInMillis()) {
				calendar.clear();
				calendar.setTimeInMillis(maxTime);
				changed = true;
			} else if (minTime != 0 && minTime > calendar.getTimeInMillis()) {
				calendar.clear();
				calendar.setTimeInMillis(minTime);
				changed = true;
			}
			// The picker is moved only when clamping happened; the updating flag stops the
			// listener call this causes from running the check again.
			if(changed) {
				picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			}
			
			timeFormat.getCalendar().clear();
			setTitle(timeFormat.format(calendar.getTimeInMillis()));
		} finally {
			updating = false;
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		StringBuilder script = new StringBuilder();
		// Builds, for example, onTime('t1', '{hour:9, minute:5}'); on OK and onTime('t1', '{}');
		// on cancel.
		script.append(func).append("('");
		// A null id becomes the text "null".
		appendJsStringContent(script, String.valueOf(id));
		script.append("', '{");

		if (which == BUTTON_POSITIVE) {
			picker.clearFocus();
			script.append("hour:").append(calendar.get(Calendar.HOUR_OF_DAY))
					.append(", minute:")
					.append(calendar.get(Calendar.MINUTE));
		}
		script.append("}');");

		bridge.sendScript(script.toString());
	}

	/**
	 * Escapes quotes, backslashes, line breaks and the JavaScript line separators so the id cannot
	 * end the single-quoted literal early; "<" becomes \x3c so the text cannot form a closing
	 * script tag.
	 */
	private static void appendJsStringContent(StringBuilder sb, String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			case '<': sb.append("\\x3c"); break;
			default: sb.append(c);
			}
		}
	}
}
