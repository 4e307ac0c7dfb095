package com.prilaren.android.voicego;

import android.content.Context;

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
    return "file:///android_asset/web/main.htm";
  }
  @Override
  protected final boolean showNotifications()
  {
    return false;
  }
  @Override
  protected final boolean allowPreviews()
  {
    return false;
  }
  @Override
  protected final boolean allowLocation()
  {
    return false;
  }
  @Override
  protected final boolean useAnalytics()
  {
    return false;
  }
  @Override
  protected final boolean useCrashReports()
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
  public final int getRequestVersion()
  {
    return 1;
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
