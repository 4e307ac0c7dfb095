/*
 * A page listing a History through a HistoryAdapter. Taps go to HistoryItemClickListener and the
 * menu offers clear-all. The HistoryListener hears of selections and of the page being detached.
 */
package com.prilaren.android.voicego;

import android.view.Menu;
import android.widget.ListView;

import com.prilaren.voicego.PageHost;
import com.prilaren.voicego.Page;
import com.prilaren.voicego.R;

import java.util.Hashtable;

class HistoryListPage extends Page
{
	/**
	 * Shared by all history pages: maps an icon key byte to a drawable resource id and is filled
	 * through registerIcon.
	 */
	static final Hashtable iconMap = new Hashtable();

	private ListView listView;
	History history;
	HistoryListener listener;
	HistoryAdapter adapter;
	
	public HistoryListPage(PageHost activity, History entries, int layout, HistoryListener listener)
	{
		super(activity);
		this.listener = listener;
		history = entries;
		// Must run before the lookup below; the layout needs a ListView with the id
		// android.R.id.list.
		setLayout(layout);
		listView = (ListView)findViewById(android.R.id.list);
		adapter = new HistoryAdapter(this, history);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
	}

	public static void registerIcon(byte key, int id)
	{
		iconMap.put(key, id);
	}
	
	protected final void addEntry(HistoryEntry entry)
	{
		if (entry != null)
		{
			adapter.history.addEntry(entry);
			adapter.notifyDataSetChanged();
		}
	}

	public final boolean onPrepareMenu(Menu parent)
	{
		parent.add(0, 0, 0, R.string.clear_all).setIcon(android.R.drawable.ic_menu_delete)
			.setOnMenuItemClickListener(new ClearAllListener(this));
		return true;
	}
	
	protected final void onDetached()
	{
		if (listener != null)
		{
			// Called before the page's own detach handling.
			listener.onCleared();
		}
		super.onDetached();
	}
}
