/*
 * Static helpers that build JavaScript text and parse the numbers and time strings passed with it.
 */
package com.prilaren.voicego;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class ScriptUtils {

	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Maps Calendar's Sunday-first numbers to a Monday-first week: Monday (2) gives 1, Saturday
	 * (7) gives 6, and Sunday (1) gives 0 and is turned into 7.
	 */
	public static int dayOfWeek(Calendar calendar) {
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (day > 0)
			return day;
		return 7;
	}

	public static void appendSetFieldValue(StringBuilder builder, String id, String value) {
		// Builds a statement that assigns value to the element's value field; id and value are
		// inserted as given.
		builder.append("document.getElementById('").append(id).append("').value='").append(value).append("';");
	}

	public static Calendar parseCalendar(String timeString) {
		long time = parseTimeMillis(timeString);
		// 0 stands for failure, so a time exactly at the epoch also gives null.
		if (time == 0)
			return null;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	public static int parseIntOrDefault(String text, int defaultValue) {
		if (text == null)
			return defaultValue;
		try {
			return Integer.parseInt(text);
		}
		catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Returns a single-quoted literal with backslash, quote, CR and LF escaped, so it's becomes
	 * 'it\'s'; null becomes the bare null literal.
	 */
	public static String quoteJs(String text) {
		if (text == null)
			return "null";

		StringBuilder builder = new StringBuilder();
		builder.append('\'');
		final int n = text.length();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);

			if (c == '\r')
				builder.append("\\r");
			else if (c == '\n')
				builder.append("\\n");
			else {
				if (c == '\'' || c == '\\')
					builder.append('\\');
				builder.append(c);
			}
		}

		builder.append('\'');
		return builder.toString();
	}

	public static long parseTimeMillis(String timeString) {
		if (timeString == null)
			return 0;
		try {
			// A T separator is turned into a space so ISO-style stamps parse; the text is read in
			// the default time zone, and trailing text is ignored.
			Date d = dateFormat.parse(timeString.replace('T', ' '));
			return d.getTime();
		}
		catch (ParseException e) {
			// A parse error is printed and reported as 0, the same result as a null input.
			e.printStackTrace();
		}
		return 0;
	}

}
