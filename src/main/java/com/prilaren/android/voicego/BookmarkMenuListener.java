/*
 * Menu-item listener that opens the bookmarks through the BrowserController and returns true to
 * mark the click consumed.
 */
package com.prilaren.android.voicego;

import android.view.MenuItem;

final class BookmarkMenuListener implements MenuItem.OnMenuItemClickListener
{
	final BrowserController host;
	
	BookmarkMenuListener(BrowserController host)
	{
		this.host = host;
	}
	
	public final boolean onMenuItemClick(MenuItem menuitem)
	{
		host.showBookmarks();
		return true;
	}
}
