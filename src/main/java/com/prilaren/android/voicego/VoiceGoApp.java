/*
 * Base for the site the app serves, kept in one static instance. Subclasses supply server
 * addresses, names, push settings, orientation and title bar, and may switch features off.
 * attachTo fills a BrowserController with the link handlers, startLogin opens the server page, and
 * initVersion caches the package version name.
 */
package com.prilaren.android.voicego;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.prilaren.android.voicego.notification.C2dmReceiver;
import com.prilaren.android.voicego.notification.LocalNotificationHandler;
import com.prilaren.voicego.AlertCommandHandler;
import com.prilaren.voicego.ApkDownloadCommand;
import com.prilaren.voicego.BackCommandHandler;
import com.prilaren.voicego.CameraUploadCommand;
import com.prilaren.voicego.HeadingWatchPlugin;
import com.prilaren.voicego.IdleTimeoutCommand;
import com.prilaren.voicego.MapSelectPlugin;
import com.prilaren.voicego.MapViewPlugin;
import com.prilaren.voicego.OpenBrowserCommand;
import com.prilaren.voicego.OverrideBackCommand;
import com.prilaren.voicego.OverrideRButtonCommand;
import com.prilaren.voicego.PickDateCommand;
import com.prilaren.voicego.PickTimeCommand;
import com.prilaren.voicego.PreferenceStore;
import com.prilaren.voicego.R;
import com.prilaren.voicego.SaveContactCommand;
import com.prilaren.voicego.SendMailCommand;
import com.prilaren.voicego.SendSmsCommand;
import com.prilaren.voicego.ShortcutCommand;
import com.prilaren.voicego.StopWatchHeadingCommand;
import com.prilaren.voicego.TimePickerCommand;
import com.prilaren.voicego.VibrateCommand;
import com.prilaren.voicego.ViewImageCommand;
import com.prilaren.voicego.VoiceCommandPlugin;
import com.prilaren.voicego.VoiceSearchPlugin;
import com.prilaren.voicego.YouTubePlugin;

/**
 * The site the app serves: its server, its home page and the switches of its features. One
 * instance exists at a time.
 */
public abstract class VoiceGoApp
{
  /**
   * The context is not kept.
   */
  protected VoiceGoApp( Context context )
  {
  }
  public static void setInstance( VoiceGoApp app )
  {
    // Replaces any earlier site; getInstance returns the last one set, or null before any.
    instance = app;
  }
  public static VoiceGoApp getInstance()
  {
    return instance;
  }
  public static void initVersion( Context context )
  {
    // With no site set yet, PartnerSite.launch is given the context before the version is read.
    if( instance == null )
    {
      PartnerSite.launch( context );
    }
    // Read once per process; a failed lookup stores an empty string. After this call getVersion
    // does not return null, while before it, it does.
    if( version == null )
    {
      try
      {
        version = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0 ).versionName;
      }
      catch( Exception e )
      {
        e.printStackTrace();
        version = "";
      }
    }
  }
  public static String getVersion()
  {
    return version;
  }
  public static String getDeviceInfo()
  {
    // Joins MODEL and RELEASE with "/Android ", so a model X on release 13 gives "X/Android 13".
    return Build.MODEL + "/Android " + Build.VERSION.RELEASE;
  }
  public static String getDeviceId( Context context )
  {
    // The Settings.Secure ANDROID_ID string, read anew on each call.
    return Settings.Secure.getString( context.getContentResolver(),
      Settings.Secure.ANDROID_ID );
  }
  public static Class getAppClass()
  {
    return VoiceGO.class;
  }
  public abstract String getServerHost();
  public abstract String getServerUrl();
  public abstract String getAppName();
  public abstract String getPushUrl();
  public abstract String getPushSenderId();
  public abstract int getScreenOrientation();
  public abstract boolean hasTitleBar();
  public abstract String getRegisterUrl();
  /**
   * Feature switches, all on by default; a subclass switches one off by overriding it to return
   * false.
   */
  protected boolean showNotifications()
  {
    return true;
  }
  protected boolean hasHistory()
  {
    return true;
  }
  protected boolean hasBookmarks()
  {
    return true;
  }
  protected boolean hasHelp()
  {
    return true;
  }
  protected boolean hasSettings()
  {
    return true;
  }
  public boolean useAnimations()
  {
    return true;
  }
  /**
   * Local cache and debug build stay off unless a subclass overrides them.
   */
  public boolean useLocalCache()
  {
    return false;
  }
  public boolean isDebugBuild()
  {
    return false;
  }
  public void attachTo( BrowserController host )
  {
    // Registers one new instance of each handler with the controller, in this order;
    // LocalNotificationHandler is the only one given the controller's activity.
    host.registerAction( new GoHomeHandler() );
    host.registerAction( new LocalNotificationHandler( host.getActivity() ) );
    host.registerAction( new AlertCommandHandler() );
    host.registerAction( new BackCommandHandler() );
    host.registerAction( new HeadingWatchPlugin() );
    host.registerAction( new StopWatchHeadingCommand() );
    host.registerAction( new IdleTimeoutCommand() );
    host.registerAction( new MapViewPlugin() );
    host.registerAction( new MapSelectPlugin() );
    host.registerAction( new OpenBrowserCommand() );
    host.registerAction( new OverrideBackCommand() );
    host.registerAction( new OverrideRButtonCommand() );
    host.registerAction( new PickDateCommand() );
    host.registerAction( new PickTimeCommand() );
    host.registerAction( new TimePickerCommand() );
    host.registerAction( new PreferenceStore() );
    host.registerAction( new SaveContactCommand() );
    host.registerAction( new SendMailCommand() );
    host.registerAction( new SendSmsCommand() );
    host.registerAction( new ShortcutCommand() );
    host.registerAction( new VibrateCommand() );
    host.registerAction( new ViewImageCommand() );
    host.registerAction( new VoiceCommandPlugin() );
    host.registerAction( new VoiceSearchPlugin() );
    host.registerAction( new YouTubePlugin() );
    host.registerAction( new CameraUploadCommand() );
    host.registerAction( new ApkDownloadCommand() );
  }
  public void startLogin( BrowserController host )
  {
    BrowserHost page = new BrowserHost( host );
    // The pending action is set before loadUrl, so it is already in place when the page's loaded
    // hook reads, clears and runs it.
    page.setPendingAction( new ShowPageTask( host, page ) );
    page.loadUrl( getServerUrl() );
    // Shown at once, while the server page is still loading.
    page.show();
  }
  public void register( ConnectCallback page )
  {
    // The title bar view is set only when the site asks for one; otherwise nothing is done.
    if( hasTitleBar() )
    {
      page.setTitleView( page.inflate( R.layout.title_bar ) );
    }
  }
  public void registerPush( BrowserController host )
  {
    // The device registers for push only when notifications are switched on.
    if( showNotifications() )
    {
      C2dmReceiver.registerDevice( host.getActivity() );
    }
  }
  /**
   * Shared across the process: setInstance writes the site, and initVersion fills version once.
   */
  private static VoiceGoApp instance;
  private static String version;
}
