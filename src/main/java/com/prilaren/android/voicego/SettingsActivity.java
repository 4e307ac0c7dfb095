/*
 * Builds the settings screen in code. It holds a push checkbox that is not persisted, shows
 * C2dmReceiver.isEnabled and sends changes to NotificationToggleListener, followed by the font
 * size preference from FontSizePreferences.
 */
package com.prilaren.android.voicego;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.prilaren.android.voicego.notification.C2dmReceiver;
import com.prilaren.voicego.R;

/**
 * 设置：推送通知开关和网页字体大小
 */
public final class SettingsActivity extends PreferenceActivity
{
  @Override
  protected final void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    // Comes first because it launches the site when none is set, and getInstance is used further
    // down.
    VoiceGoApp.initVersion( this );
    PreferenceScreen screen = getPreferenceManager().createPreferenceScreen( this );
    CheckBoxPreference push = new CheckBoxPreference( this );
    push.setPersistent( false );
    push.setTitle( R.string.pref_push_title );
    push.setChecked( C2dmReceiver.isEnabled( this ) );
    push.setOnPreferenceChangeListener( new NotificationToggleListener( screen ) );
    screen.addPreference( push );
    FontSizePreferences.addFontSizePreference( VoiceGoApp.getInstance(), screen );
    setPreferenceScreen( screen );
  }
}
