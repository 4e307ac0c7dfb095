/*
 * A history list page fixed to the history_list layout.
 */
package com.prilaren.android.voicego;

import com.prilaren.voicego.PageHost;
import com.prilaren.voicego.R;

final class HistoryScreen extends HistoryListPage
{
	public HistoryScreen(PageHost activity, History entries, HistoryListener listener)
	{
		super(activity, entries, R.layout.history_list, listener);
	}
}
