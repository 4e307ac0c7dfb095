/*
 * Background thread that asks the registration endpoint for a new uid and stores it in DeviceInfo.
 * It then posts UidLoadedTask back to the UI thread, or UidErrorTask on any failure.
 */
package com.prilaren.android.voicego;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.json.JSONTokener;

import com.prilaren.voicego.HttpUtil;

final class UidFetchThread
  extends Thread
{
  UidFetchThread( BrowserController host )
  {
    this.host = host;
  }
  @Override
  public final void run()
  {
    // generate new user ID
    StringBuilder uri = new StringBuilder( 256 );
    uri.append( VoiceGoApp.getInstance().getRegisterUrl() );
    uri.append( "?provider=" );
    // The provider is the app name plus ".Android"; identity is added only when a device id is
    // available.
    uri.append( URLEncoder.encode( VoiceGoApp.getInstance().getAppName() + ".Android" ) );
    String deviceId = VoiceGoApp.getDeviceId( host.getActivity() );
    if( deviceId != null )
    {
      uri.append( "&identity=" );
      uri.append( URLEncoder.encode( deviceId ) );
    }
    try
    {
      String jsonText = HttpUtil.fetchString(
        uri.toString() );
      // A response that is not a JSON object, or that lacks "uid", throws and takes the error
      // path.
      JSONObject jsonObject = (JSONObject)new JSONTokener( jsonText ).nextValue();
      String uid = jsonObject.getString( "uid" );
      // The uid is stored before posting, so the UI task finds it already saved.
      host.deviceInfo.setUid( uid );
      host.host.post( new UidLoadedTask( this ) );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      host.host.post( new UidErrorTask( this ) );
    }
  }
  final BrowserController host;    
}
