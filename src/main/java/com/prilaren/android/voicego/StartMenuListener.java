package com.prilaren.android.voicego;

import android.view.MenuItem;

final class StartMenuListener implements MenuItem.OnMenuItemClickListener
{
	final ControlledItem item;
	
	StartMenuListener(ControlledItem item)
	{
		this.item = item;
	}
	
	public final boolean onMenuItemClick(MenuItem menuitem)
	{
		item.start();
		return true;
	}
}
