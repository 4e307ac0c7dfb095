/*
 * Runs push registration again whenever the settings activity returns, ignoring the request code
 * and the result intent.
 */
package com.prilaren.android.voicego;

import android.content.Intent;

import com.prilaren.voicego.ActivityResultListener;

final class SettingsResultListener
  implements ActivityResultListener
{
  SettingsResultListener( BrowserController host )
  {
    this.host = host;
  }
  @Override
  public final void onActivityResult( int requestCode, Intent resultIntent )
  {
    VoiceGoApp.getInstance().registerPush( host );
  }
  final BrowserController host;
}
