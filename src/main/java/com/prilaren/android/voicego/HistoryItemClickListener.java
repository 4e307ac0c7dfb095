/*
 * Opens a history entry: the list page is closed with no transition, then its listener, if any,
 * gets the entry at the tapped position.
 */
package com.prilaren.android.voicego;

import android.view.View;
import android.widget.AdapterView;

import com.prilaren.voicego.Transition;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
	final HistoryListPage page;
	
	HistoryItemClickListener(HistoryListPage page)
	{
		this.page = page;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		page.close((Transition)null);

		if (page.listener != null)
		{
			page.listener.onEntrySelected(page.history.getEntry(position));
		}
	}
}
