/*
 * Passes the new boolean value of a preference to C2dmReceiver.setEnabled and returns true so the
 * preference keeps the value.
 */
package com.prilaren.android.voicego;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.prilaren.android.voicego.notification.C2dmReceiver;

final class NotificationToggleListener implements Preference.OnPreferenceChangeListener
{
	final PreferenceScreen screen;
	
	NotificationToggleListener(PreferenceScreen screen)
	{
		this.screen = screen;
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// The preference's value must be a Boolean for this cast.
		C2dmReceiver.setEnabled(screen.getContext(), ((Boolean)newValue).booleanValue());
		return true;
	}
}
