package com.prilaren.android.voicego;

import android.widget.Button;

import com.prilaren.voicego.MapActivity2;
import com.prilaren.voicego.R;

/**
 * 书签列表页
 * 
 *
 */
final class BookmarkScreen extends HistoryListPage {
	HistoryEntry bookmark;
	Button bookmarkButton;


	public BookmarkScreen(MapActivity2 mapActivity2, History history, HistoryEntry bookmarkItem, HistoryListener itemCallback)
	  {
	    super(mapActivity2, history, R.layout.bookmark_list, itemCallback);
	    this.bookmark = bookmarkItem;
	    boolean bool = true;
	    if (this.bookmark == null) {
	      bool = false;
	    }
	    this.bookmarkButton = ((Button)findViewById2(R.id.bookmark_button));
	    this.bookmarkButton.setEnabled(bool);
	    this.bookmarkButton.setOnClickListener(new BookmarkClickListener(this));
	  }

}
