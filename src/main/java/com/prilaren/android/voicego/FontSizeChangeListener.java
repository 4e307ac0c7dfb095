/*
 * Applies a font-size choice. The chosen entry's index is looked up in the preference and used to
 * pick the matching size from sizes; that size is saved through DeviceInfo and the entry is shown
 * as the summary.
 */
package com.prilaren.android.voicego;

import android.preference.ListPreference;
import android.preference.Preference;

final class FontSizeChangeListener implements Preference.OnPreferenceChangeListener
{
	final DeviceInfo settings;
	final int[] sizes;
	
	FontSizeChangeListener(DeviceInfo settings, int[] sizes)
	{
		this.settings = settings;
		this.sizes = sizes;
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		ListPreference pref = (ListPreference)preference;
		int index = pref.findIndexOfValue((String)newValue);
		settings.setFontSize(sizes[index]);
		preference.setSummary((String)newValue);
		return true;
	}
}
