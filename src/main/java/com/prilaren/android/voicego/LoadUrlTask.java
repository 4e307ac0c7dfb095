/*
 * Pending page action that resets the page's web view, loads the deferred URL, then marks startup
 * finished.
 */
package com.prilaren.android.voicego;

final class LoadUrlTask
  implements Runnable
{
  LoadUrlTask( BrowserController host, BrowserHost page, String url )
  {
    this.host = host;
    this.page = page; 
    this.url = url;
  }
  @Override
  public final void run()
  {
    page.getWebView().onReset();
    host.loadUrl( url );
    host.finishStart();
  }
  final BrowserHost page;
  final String url;    
  final BrowserController host;
}
