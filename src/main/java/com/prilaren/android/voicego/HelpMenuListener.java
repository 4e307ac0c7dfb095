/*
 * Help menu handler that builds a new AboutPage for the controller and shows it on each click.
 */
package com.prilaren.android.voicego;

import android.view.MenuItem;

import com.prilaren.voicego.Page;

final class HelpMenuListener implements MenuItem.OnMenuItemClickListener
{
	final BrowserController host;
	
	HelpMenuListener(BrowserController host)
	{
		this.host = host;
	}
	
	public final boolean onMenuItemClick(MenuItem menuitem)
	{
		Page page = new AboutPage(host);
		page.show();
		return true;
	}
}
