/*
 * Collects device facts once at construction: screen size, density, locale, and whether maps and
 * the camera are available. It stores the uid and font size in private shared preferences, so both
 * survive restarts. getUserAgent joins these facts with the app's version, name and feature flags
 * into the user-agent string that pages send.
 */
package com.prilaren.android.voicego;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.prilaren.voicego.R;

import java.util.Locale;

public final class DeviceInfo
{
  /**
   * commit writes synchronously, so getUid sees the new value right after this call.
   */
  public final void setUid(String uid)
  {
    preferences.edit().putString( PREF_UID_FOR_CURRENT_DEVICE, uid ).commit();
  }
  public final String getUid()
  {
    return preferences.getString( PREF_UID_FOR_CURRENT_DEVICE, null );
  }
  /**
   * Reads the same stored uid without needing a DeviceInfo instance.
   */
  public static String getStoredUid(Context context)
  {
    return context.getSharedPreferences(PREFS_NAME,
      Context.MODE_PRIVATE).getString(PREF_UID_FOR_CURRENT_DEVICE, null);
  }
  public final void setFontSize( int percent )
  {
    preferences.edit()
      .putInt( PREF_FONTSIZE_SETTING, percent )
      .commit();
  }
  public final void setScreenSize( int width, int height )
  {
    this.shortSide = width;
    this.longSide = height;
  }
  /**
   * Falls back to the resource default loaded in the constructor when no size has been saved.
   */
  public final int getFontSize()
  {
    return preferences.getInt( PREF_FONTSIZE_SETTING, fontSize );
  }
  DeviceInfo( Context context )
  {
    this.preferences = context.getSharedPreferences(
      PREFS_NAME, Context.MODE_PRIVATE );
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    this.density = metrics.density;
    // Orders the sides so the result does not depend on orientation: a landscape 800x480 screen
    // gives shortSide 480 and longSide 800.
    if( metrics.widthPixels <= metrics.heightPixels )
    {
      this.shortSide = metrics.widthPixels;
      this.longSide = metrics.heightPixels;
    }
    else
    {
      this.shortSide = metrics.heightPixels;
      this.longSide = metrics.widthPixels;
    }
    Locale locale = context.getResources().getConfiguration().locale;
    // Language and country joined by '-', for example "en-US"; an empty country gives "en-".
    this.locale = locale.getLanguage() + '-' + locale.getCountry();
    try
    {
      // Maps support is detected by whether the maps library class loads; any failure means no
      // maps.
      Class.forName("com.google.android.maps.MapActivity");
      hasMaps = true;
    }
    catch(Exception e)
    {
      hasMaps = false;
    }
    hasCamera =
      context.getPackageManager().checkPermission(
        Manifest.permission.CAMERA,
        context.getPackageName() ) == PackageManager.PERMISSION_GRANTED;
    // Flags are cleared to '0' rather than removed, so the string stays 20 characters long;
    // indices 11 and 16 depend on maps and index 15 on the camera.
    if( !hasMaps )
    {
      featureFlags.setCharAt( 11, '0' );
      featureFlags.setCharAt( 16, '0' );      
    }
    if( !hasCamera )
    {
      featureFlags.setCharAt( 15, '0' );
    }
    fontSize = context.getResources().getInteger(R.integer.default_font_size);
  }
  /**
   * A missing uid becomes empty. Example: shortSide 480, longSide 800 and density 1.5 appear as
   * "480x800,1.5". The parts are separated by ';' inside parentheses, after extraInfo and a fixed
   * marker.
   */
  public final String getUserAgent()
  {
    String uid = getUid();
    if( uid == null )
    {
      uid = "";
    }
    VoiceGoApp app = VoiceGoApp.getInstance();
    StringBuilder sb = new StringBuilder();
    sb.append( extraInfo )
      .append( " VoiceGO!(" )
      .append( uid )
      .append( ';' )
      .append( VoiceGoApp.getDeviceInfo() )
      .append( ';' )
      .append( VoiceGoApp.getVersion() )
      .append( ';' )
      .append( shortSide ).append( 'x' ).append( longSide )
      .append( ',' ).append( density )
      .append( ';' )
      .append( featureFlags )
      .append( ';' )
      .append( app.getAppName() )
      .append( ';' )
      .append( locale )
      .append( ')' );
    return sb.toString();
  }
  public final SharedPreferences getPreferences()
  {
    return preferences;
  }
  public final boolean hasMaps()
  {
    return hasMaps;
  }
  public final boolean hasCamera()
  {
    return hasCamera;
  }
  public final void setExtraInfo( String extraInfo )
  {
    this.extraInfo = extraInfo;
  }
  SharedPreferences preferences;
  private float density = 1;
  private int shortSide;
  private int longSide;
  private String locale;
  private boolean hasMaps;
  private boolean hasCamera;
  private String extraInfo = "";
  /**
   * Static, so it holds the value loaded by whichever instance was constructed last.
   */
  private static int fontSize;  

  private static final String PREFS_NAME = "Preferences";
  private static final String PREF_UID_FOR_CURRENT_DEVICE = "uid_for_current_device";
  private static final String PREF_FONTSIZE_SETTING = "webview_custom_fontsize_setting";
  /**
   * Static and changed by constructors, so every instance shares one flag string.
   */
  private static final StringBuilder featureFlags = new StringBuilder( "11111111111111111111" );
}
