/*
 * App variant that fixes its server, push and registration endpoints, gives its own app name,
 * locks the screen to portrait and keeps the title bar. It turns off notifications, history,
 * bookmarks, help and settings, so the controller builds no history or bookmark list. launch
 * installs it as the app singleton, and attachTo adds a WebFeature handler after the base
 * registration.
 */
package com.prilaren.android.voicego;

import android.content.Context;
import android.content.pm.ActivityInfo;

public final class PartnerSite extends VoiceGoApp
{
  private PartnerSite( Context context )
  {
    super( context );
  }
  public static void launch( Context context )
  {
    VoiceGoApp.setInstance( new PartnerSite( context ) );
  }
  @Override
  public final void attachTo( BrowserController host )
  {
    super.attachTo( host );
    host.registerAction( new WebFeature() );
  }
  @Override
  public final String getServerHost()
  {
    return "mobile.partner.example";
  }
  @Override
  public final String getServerUrl()
  {
    // The start page is a file bundled in the app's assets rather than a page on the server.
    return "file:///android_asset/web/main.htm";
  }
  @Override
  protected final boolean showNotifications()
  {
    return false;
  }
  @Override
  protected final boolean hasHistory()
  {
    return false;
  }
  @Override
  protected final boolean hasBookmarks()
  {
    return false;
  }
  @Override
  protected final boolean hasHelp()
  {
    return false;
  }
  @Override
  protected final boolean hasSettings()
  {
    return false;
  }
  @Override
  public final String getAppName()
  {
    return "Partner";
  }
  @Override
  public final String getPushUrl()
  {
    return "http://mobile.partner.example/Partner3/pn/partnerpn.php"; 
  }
  @Override
  public final String getPushSenderId()
  {
    return "partner.push@mail.example";
  }
  @Override
  public final int getScreenOrientation()
  {
    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  }
  @Override
  public final boolean hasTitleBar()
  {
    return true;
  }
  @Override
  public final String getRegisterUrl()
  {
    return "http://mobile.partner.example/Partner3/registerpartner3.php";
  }
}
