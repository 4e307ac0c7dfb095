/*
 * Handles the clear-all menu item of a history list. With no entries it only shows a toast;
 * otherwise it asks for confirmation and leaves the clearing to ClearConfirmListener.
 */
package com.prilaren.android.voicego;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.Toast;

import com.prilaren.voicego.R;

final class ClearAllListener implements MenuItem.OnMenuItemClickListener
{
	final HistoryListPage page;
	
	ClearAllListener(HistoryListPage page)
	{
		this.page = page;
	}
	
	public final boolean onMenuItemClick(MenuItem menuitem)
	{
		if (page.adapter.history.isEmpty())
        {
            // There is nothing to delete, so the same has_clear message the confirm path shows is
            // given without a dialog.
            Toast.makeText(page.adapter.page.getActivity(), R.string.has_clear, Toast.LENGTH_SHORT).show();
        }
        else
        {
            (new AlertDialog.Builder(page.adapter.page.getActivity()))
                .setTitle(R.string.confirm_delete)
                .setMessage(page.adapter.page.getString(R.string.confirm_clear_all))
                .setPositiveButton(R.string.confirm, new ClearConfirmListener(page.adapter))
                .setNegativeButton(R.string.cancel, new ClearCancelListener(page.adapter))
                .show();
        }
        return true;
	}
}
