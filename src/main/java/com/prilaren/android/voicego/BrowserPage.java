/*
 * Web view for one page request that reports its load lifecycle to the controller. A page start
 * makes the request the active loader, and finishing or loading clears it. Loading also records
 * history and shows the request's page if it is not yet attached. A timeout hands the request to
 * the controller's timeout dialog.
 */
package com.prilaren.android.voicego;

public class BrowserPage
  extends LoadingWebView
{
  public BrowserPage( BrowserController host, ConnectCallback callback )
  {
    super( host.getActivity() );
    this.host = host;
    this.request = callback;
  }
  @Override
  protected void onPageStarted( String url )
  {
    super.onPageStarted( url );
    host.setCallback( request );
  }
  @Override
  protected void onPageFinished( String url )
  {
    super.onPageFinished( url );
    host.clearCallback( request );
  }
  @Override
  protected void onPageLoaded()
  {
    host.addHistoryEntry( request.getName(), request.getDescription(), request.getType() );
    host.clearCallback( request );
    if( !request.isAttached() )
    {
      request.show();
    }
    else
    {
      super.onPageLoaded();
    }
  }
  @Override
  protected final void onTimeout()
  {
    host.showConnectTimeout( request );
  }
  @Override
  protected void onSizeChanged( int w, int h, int oldw, int oldh )
  {
    super.onSizeChanged( w, h, oldw, oldh );
    // Only width changes refresh screen size, user agent, geolocation and animation settings; the
    // width is stored as the short side and the height as the long side.
    if( w != oldw )
    {
      host.getDeviceInfo().setScreenSize( w, h );
      getSettings().setUserAgentString(
        host.getDeviceInfo().getUserAgent() );
      getSettings().setGeolocationEnabled( true );
      setAnimationsEnabled( VoiceGoApp.getInstance().useAnimations() );
    }
  }
  protected BrowserController host;
  private ConnectCallback request;    
}
