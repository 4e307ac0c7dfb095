/*
 * Bookmark screen listener: clearing the list saves the bookmark list, and choosing an entry loads
 * its URL through the controller.
 */
package com.prilaren.android.voicego;

final class BookmarkListener
  implements HistoryListener
{
  BookmarkListener( BrowserController host )
  {
    this.host = host;
  }
  @Override
  public final void onCleared()
  {
    host.bookmarkList.save();
  }
  @Override
  public final void onEntrySelected( HistoryEntry entry )
  {
    host.loadUrl( entry.url );
  }
  final BrowserController host;    
}
