/*
 * Delayed task that saves the controller's history list; addHistoryEntry posts one per recorded
 * entry.
 */
package com.prilaren.android.voicego;

final class RefreshHistoryTask
  implements Runnable
{
  RefreshHistoryTask( BrowserController host )
  {
    this.host = host;
  }
  @Override
  public final void run()
  {
    host.historyList.save();
  }  
  final BrowserController host;
}
