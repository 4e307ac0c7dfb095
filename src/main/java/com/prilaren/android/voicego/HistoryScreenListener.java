/*
 * History screen listener: a chosen entry's URL is loaded, and clearing the list needs no extra
 * work here.
 */
package com.prilaren.android.voicego;

final class HistoryScreenListener
  implements HistoryListener
{
  HistoryScreenListener( BrowserController host )
  {
    this.host = host;
  }
  @Override
  public final void onCleared()
  {
  }
  @Override
  public final void onEntrySelected( HistoryEntry entry )
  {
    host.loadUrl( entry.url );
  }
  final BrowserController host;    
}
