package com.prilaren.android.voicego;

import android.view.View;

/**
 * 书签按钮监听类
 * 
 *
 */
final class BookmarkClickListener implements View.OnClickListener {
  final BookmarkRow row;

  BookmarkClickListener(BookmarkRow row)
  {
    this.row = row;
  }
  
  @Override
  public final void onClick(View view)
  {
	  new EditTitleDialog(row, row.getActivity()).show();
  }
}
