package com.prilaren.android.voicego;

import com.prilaren.voicego.MapActivity2;
import com.prilaren.voicego.R;

final class HistoryScreen extends HistoryListPage
{
	public HistoryScreen(MapActivity2 activity, History entries, HistoryListener listener)
	{
		super(activity, entries, R.layout.history_list, listener);
	}
}
