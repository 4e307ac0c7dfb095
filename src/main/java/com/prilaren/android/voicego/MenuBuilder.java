/*
 * Adds the browser's option-menu items, each wired to a listener that calls back into the
 * BrowserController. Every item uses id 0 and order parent.size(), so items appear in the order
 * the methods are called. The bookmark, history, settings and help items are added only when
 * VoiceGoApp enables them, and those methods return null otherwise.
 */
package com.prilaren.android.voicego;

import android.view.Menu;
import android.view.MenuItem;

import com.prilaren.voicego.R;

public final class MenuBuilder
{
	static MenuItem addServiceListItem(Menu parent, BrowserController controller)
	{
		// The order equals the current item count, so the third item added gets order 2 and sits
		// after the earlier ones.
		MenuItem item = parent.add(Menu.NONE, 0, parent.size(), R.string.service_list);
		item.setIcon(R.drawable.ic_menu_home);
		item.setOnMenuItemClickListener(new ServiceListMenuListener(controller));
		return item;
	}

	static MenuItem addBookmarkItem(Menu parent, BrowserController controller)
	{
		MenuItem item;
		// Callers must accept null from this method and the next three.
		if (VoiceGoApp.getInstance().hasBookmarks())
		{
			item = parent.add(Menu.NONE, 0, parent.size(), R.string.bookmark);
			item.setIcon(R.drawable.ic_menu_star);
			item.setOnMenuItemClickListener(new BookmarkMenuListener(controller));
		}
		else
		{
			item = null;
		}
		return item;
	}

	static MenuItem addHistoryItem(Menu parent, BrowserController controller)
	{
		MenuItem item;
		if (VoiceGoApp.getInstance().hasHistory())
		{
			item = parent.add(Menu.NONE, 0, parent.size(), R.string.history);
			item.setIcon(android.R.drawable.ic_menu_recent_history);
			item.setOnMenuItemClickListener(new HistoryMenuListener(controller));
		}
		else
		{
			item = null;
		}
		return item;
	}

	static MenuItem addPreferencesItem(Menu parent, BrowserController controller)
	{
		MenuItem item;
		if (VoiceGoApp.getInstance().hasSettings())
		{
			item = parent.add(Menu.NONE, 0, parent.size(), R.string.pref);
			item.setIcon(android.R.drawable.ic_menu_preferences);
			item.setOnMenuItemClickListener(new PreferencesMenuListener(controller));
		}
		else
		{
			item = null;
		}
		return item;
	}

	static MenuItem addHelpItem(Menu parent, BrowserController controller)
	{
		MenuItem item;
		// Skipped while the top page is already an AboutPage, so help is not offered from within
		// help.
		if (VoiceGoApp.getInstance().hasHelp() && !(controller.getHost().getTopPage() instanceof AboutPage))
		{
			item = parent.add(Menu.NONE, 0, parent.size(), R.string.help).setIcon(R.drawable.ic_menu_help);
			item.setOnMenuItemClickListener(new HelpMenuListener(controller));
		}
		else
		{
			item = null;
		}
		return item;
	}

	static MenuItem addExitItem(Menu parent, BrowserController controller)
	{
		MenuItem item;
		// The exit item has no feature check and is always added.
		item = parent.add(Menu.NONE, 0, parent.size(), controller.getActivity().getString(R.string.exit));
		item.setIcon(R.drawable.ic_menu_exit);
		item.setOnMenuItemClickListener(new ExitMenuListener(controller));
		return item;
	}
}
