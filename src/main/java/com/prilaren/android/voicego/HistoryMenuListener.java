/*
 * Menu-item listener that opens the history through the BrowserController and returns true to
 * consume the click.
 */
package com.prilaren.android.voicego;

import android.view.MenuItem;

final class HistoryMenuListener implements MenuItem.OnMenuItemClickListener
{
	final BrowserController host;
	
	HistoryMenuListener(BrowserController host)
	{
		this.host = host;
	}
	
	public final boolean onMenuItemClick(MenuItem menuitem)
	{
		host.showHistory();
		return true;
	}
}
