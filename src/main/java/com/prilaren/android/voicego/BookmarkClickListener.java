/*
 * Opens an EditTitleDialog for the owning BookmarkScreen when the bookmark button is clicked, so
 * the title can be edited before saving.
 */
package com.prilaren.android.voicego;

import android.view.View;

/**
 * 书签按钮监听类
 * 
 *
 */
final class BookmarkClickListener implements View.OnClickListener {
  final BookmarkScreen screen;

  BookmarkClickListener(BookmarkScreen screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void onClick(View view)
  {
	  new EditTitleDialog(screen, screen.getActivity()).show();
  }
}
