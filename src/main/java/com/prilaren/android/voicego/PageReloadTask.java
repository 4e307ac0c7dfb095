package com.prilaren.android.voicego;

final class PageReloadTask
  implements Runnable
{
  PageReloadTask( BrowserController host, BrowserHost page )
  {
    this.host = host;
    this.page = page;
  }
  @Override
  public final void run()
  {
    page.show();
    if( !host.finishing )
    {
      host.host.postDelayed( new DelayedReloadTask( this ), 10000L );
    }
  }
  final BrowserHost page;    
  final BrowserController host;
}
