/*
 * Bookmark list page built from the bookmark_list layout; it holds the entry offered for
 * bookmarking and enables the bookmark button only when such an entry is given.
 */
package com.prilaren.android.voicego;

import android.widget.Button;

import com.prilaren.voicego.PageHost;
import com.prilaren.voicego.R;

/**
 * 书签列表页
 * 
 *
 */
final class BookmarkScreen extends HistoryListPage {
	HistoryEntry bookmark;
	Button bookmarkButton;


	public BookmarkScreen(PageHost host, History history, HistoryEntry bookmarkItem, HistoryListener itemCallback)
	  {
	    super(host, history, R.layout.bookmark_list, itemCallback);
	    this.bookmark = bookmarkItem;
	    // The button stays disabled for a null entry, since EditTitleDialog and SaveListener read
	    // the bookmark's fields.
	    boolean bool = true;
	    if (this.bookmark == null) {
	      bool = false;
	    }
	    this.bookmarkButton = ((Button)findViewById(R.id.bookmark_button));
	    this.bookmarkButton.setEnabled(bool);
	    this.bookmarkButton.setOnClickListener(new BookmarkClickListener(this));
	  }

}
