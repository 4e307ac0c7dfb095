package com.prilaren.android.voicego;

import android.view.MenuItem;

final class StopMenuListener implements MenuItem.OnMenuItemClickListener
{
	final ControlledItem item;
	
	StopMenuListener(ControlledItem item)
	{
		this.item = item;
	}
	
	public final boolean onMenuItemClick(MenuItem menuitem)
	{
		item.stop();
		return true;
	}
}
