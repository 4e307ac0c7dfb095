/*
 * Negative-button handler of the clear-all dialog; it does nothing, so cancelling leaves the
 * history as it is.
 */
package com.prilaren.android.voicego;

import android.content.DialogInterface;

final class ClearCancelListener implements DialogInterface.OnClickListener 
{
	final HistoryAdapter adapter;
	
	ClearCancelListener(HistoryAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(DialogInterface dialog, int which)
	{
	}
}
