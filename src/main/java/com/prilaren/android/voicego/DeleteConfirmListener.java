/*
 * Positive-button handler of the delete dialog. It removes the entry at the holder's position
 * through the adapter, which also refreshes the list.
 */
package com.prilaren.android.voicego;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener 
{
	final DeleteClickListener holder;
	
	DeleteConfirmListener(DeleteClickListener holder)
	{
		this.holder = holder;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		holder.holder.page.adapter.removeAt(holder.holder.position);
	}
}
