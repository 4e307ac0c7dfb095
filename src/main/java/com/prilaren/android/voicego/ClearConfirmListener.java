/*
 * Positive-button handler of the clear-all dialog: it empties the history, shows a confirmation
 * toast and refreshes the list.
 */
package com.prilaren.android.voicego;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prilaren.voicego.R;

final class ClearConfirmListener implements DialogInterface.OnClickListener 
{
	final HistoryAdapter adapter;
	
	ClearConfirmListener(HistoryAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		adapter.history.clear();
		Toast.makeText(adapter.page.getActivity(), R.string.has_clear, Toast.LENGTH_SHORT).show();
		// Tells the list view to re-read getCount, which is now zero.
		adapter.notifyDataSetChanged();
	}
}
