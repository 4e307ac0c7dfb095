/*
 * Adds a font-size list to a preference screen, only when showNotifications is true, preselected
 * from the stored size.
 */
package com.prilaren.android.voicego;

import android.preference.ListPreference;
import android.preference.PreferenceScreen;

import com.prilaren.voicego.R;

public final class FontSizePreferences
{
	// Index of the largest size that does not exceed the given one
	private static int findSizeIndex(int[] sizes, int size)
	{
		int index = 0;
		// The loop stops at the first size larger than the target, so it expects ascending sizes;
		// with {12, 14, 16}, a target of 15 gives 1, 10 gives 0 and 20 gives 2.
		for (int i = 0; i < sizes.length && size >= sizes[i]; i++)
		{
			index = i;
		}
		return index;
	}
	
	public static void addFontSizePreference(VoiceGoApp service, PreferenceScreen preferences)
	{
		if (service.showNotifications())
		{
			int[] values = preferences.getContext().getResources().getIntArray(R.array.font_size_value);
			String[] names = preferences.getContext().getResources().getStringArray(R.array.font_size_name);
			final DeviceInfo settings = new DeviceInfo(preferences.getContext());
			ListPreference listPref = new ListPreference(preferences.getContext());
			int index = findSizeIndex(values, settings.getFontSize());
			listPref.setTitle(R.string.pref_font_title);
			listPref.setDialogTitle(R.string.pref_font_title);
			listPref.setSummary(names[index]);
			listPref.setEntries(names);
			// The names also serve as the values, so the change listener receives a name and maps
			// it by position to the font_size_value array.
			listPref.setEntryValues(names);
			listPref.setValueIndex(index);
			listPref.setOnPreferenceChangeListener(new FontSizeChangeListener(settings, values));
			preferences.addPreference(listPref);
		}
	}
}
