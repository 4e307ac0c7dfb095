/*
 * Menu-item listener that calls VoiceGoApp.startLogin with the BrowserController, then returns
 * true to consume the click.
 */
package com.prilaren.android.voicego;

import android.view.MenuItem;

final class ServiceListMenuListener implements MenuItem.OnMenuItemClickListener
{
	final BrowserController host;
	
	ServiceListMenuListener(BrowserController host)
	{
		this.host = host;
	}
	
	public final boolean onMenuItemClick(MenuItem menuitem)
	{
		VoiceGoApp.getInstance().startLogin(host);
		return true;
	}
}
