/*
 * Pending action that shows a loaded page; before startup is done, it also schedules finishStart
 * ten seconds later.
 */
package com.prilaren.android.voicego;

final class ShowPageTask
  implements Runnable
{
  ShowPageTask( BrowserController host, BrowserHost page )
  {
    this.host = host;
    this.page = page;
  }
  @Override
  public final void run()
  {
    page.show();
    if( !host.started )
    {
      host.host.postDelayed( new FinishStartTask( this ), 10000L );
    }
  }
  final BrowserHost page;    
  final BrowserController host;
}
