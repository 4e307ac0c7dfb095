/*
 * Menu-item listener that reloads its ControlledItem and returns true to consume the click.
 */
package com.prilaren.android.voicego;

import android.view.MenuItem;

final class ReloadMenuListener implements MenuItem.OnMenuItemClickListener
{
	final ControlledItem item;
	
	ReloadMenuListener(ControlledItem item)
	{
		this.item = item;
	}
	
	public final boolean onMenuItemClick(MenuItem menuitem)
	{
		item.reload();
		return true;
	}
}
