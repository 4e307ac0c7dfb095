/*
 * Click handler for a history row's delete icon. It looks up the entry at the row's current
 * position and asks for confirmation, and DeleteConfirmListener does the removal.
 */
package com.prilaren.android.voicego;

import android.app.AlertDialog;
import android.view.View;

import com.prilaren.voicego.R;

final class DeleteClickListener implements View.OnClickListener
{
	final HistoryItemHolder holder;
	final HistoryListPage page;
	
	DeleteClickListener(HistoryItemHolder holder, HistoryListPage page)
	{
		this.holder = holder;
		this.page = page;
	}
	
	public final void onClick(View view)
	{
		HistoryEntry entry = holder.page.history.getEntry(holder.position);
		// For an entry with text "news", the message is the confirm_delete string followed by
		// "news" ?.
		String message = holder.page.getString(R.string.confirm_delete) + " \"" + entry.text + "\" ?";
		(new AlertDialog.Builder(holder.page.getActivity()))
			.setTitle(R.string.confirm_delete)
			.setMessage(message)
			.setPositiveButton(R.string.confirm, new DeleteConfirmListener(this))
			.setNegativeButton(R.string.cancel, new DeleteCancelListener(this))
			.show();
	}
}
