/*
 * Menu-item listener that opens the settings through the BrowserController and returns true to
 * consume the click.
 */
package com.prilaren.android.voicego;

import android.view.MenuItem;

final class PreferencesMenuListener implements MenuItem.OnMenuItemClickListener
{
	final BrowserController host;
	
	PreferencesMenuListener(BrowserController host)
	{
		this.host = host;
	}
	
	public final boolean onMenuItemClick(MenuItem menuitem)
	{
		host.openSettings();
		return true;
	}
}
