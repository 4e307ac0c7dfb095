/*
 * Negative-button handler of the delete dialog; it does nothing, so the entry is kept.
 */
package com.prilaren.android.voicego;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener 
{
	final DeleteClickListener parent;
	
	DeleteCancelListener(DeleteClickListener parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which)
	{
	}
}
