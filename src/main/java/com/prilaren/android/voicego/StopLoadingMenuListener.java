/*
 * Menu-item listener that stops loading on its ControlledItem and returns true to consume the
 * click.
 */
package com.prilaren.android.voicego;

import android.view.MenuItem;

final class StopLoadingMenuListener implements MenuItem.OnMenuItemClickListener
{
	final ControlledItem item;
	
	StopLoadingMenuListener(ControlledItem item)
	{
		this.item = item;
	}
	
	public final boolean onMenuItemClick(MenuItem menuitem)
	{
		item.stopLoading();
		return true;
	}
}
