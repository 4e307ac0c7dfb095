/*
 * Holds one history row's views and the position it shows. bind refreshes the text and icon, and
 * the delete icon's listener reads the position when clicked.
 */
package com.prilaren.android.voicego;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaren.voicego.R;

final class HistoryItemHolder
{
	final HistoryListPage page;
	private ImageView iconView;
	private TextView textView;
	int position;
	
	public HistoryItemHolder(HistoryListPage page, View v)
	{
		this.page = page;
		textView = (TextView)v.findViewById(R.id.my_list_activity_item_text);
		iconView = (ImageView)v.findViewById(R.id.icon);
		ImageView deleteButton = (ImageView)v.findViewById(R.id.my_list_activity_item_icon);
		deleteButton.setOnClickListener(new DeleteClickListener(this, page));
	}
	
	public final void bind(int pos)
	{
		position = pos;
		HistoryEntry entry = page.history.getEntry(position);
		textView.setText(entry.text);
		// The byte autoboxes to a Byte, matching the keys put by registerIcon; with no registered
		// icon the image is removed and hidden.
		Integer resId = (Integer)HistoryListPage.iconMap.get(entry.icon);
		
		if (resId == null)
		{
			iconView.setImageDrawable(null);
			iconView.setVisibility(View.GONE);
		}
		else
		{
			iconView.setImageResource(resId);
			iconView.setVisibility(View.VISIBLE);
		}
	}
}
