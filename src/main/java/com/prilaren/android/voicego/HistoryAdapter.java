/*
 * Adapts a History to a list view. Counts and items come straight from the History, and each row's
 * views are held in a HistoryItemHolder stored in the row's tag.
 */
package com.prilaren.android.voicego;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilaren.voicego.R;

final class HistoryAdapter extends BaseAdapter
{
	final HistoryListPage page;
	History history;
	
	public HistoryAdapter(HistoryListPage page, History h)
	{
		super();
		this.page = page;
		history = h;
	}
	
	public final void removeAt(int i)
	{
		history.removeEntry(i);
		notifyDataSetChanged();
	}
	
	public final int getCount()
	{
		return history.size();
	}

	public final Object getItem(int index)
	{
		return history.getEntry(index);
	}

	public final long getItemId(int index)
	{
		// Ids are positions, so they shift when entries are removed.
		return index;
	}

	public final View getView(int pos, View view, ViewGroup parent)
	{
		HistoryItemHolder holder;
		if (view == null)
		{
			view = page.inflate(R.layout.my_list_activity_item);
			holder = new HistoryItemHolder(page, view);
			view.setTag(holder);
		}
		else
		{
			// A recycled row already has its holder; the bind call below points it at the new
			// position.
			holder = (HistoryItemHolder)view.getTag();
		}
		holder.bind(pos);
		return view;
	}
}
