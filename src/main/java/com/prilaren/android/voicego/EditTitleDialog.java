/*
 * Dialog that edits the title of BookmarkScreen's pending bookmark, prefilled from its text;
 * Cancel dismisses it and OK saves through SaveListener.
 */
package com.prilaren.android.voicego;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.prilaren.voicego.R;

/**
 * 编辑标题的对话框
 * 
 *
 */
final class EditTitleDialog extends Dialog {
	EditText titleEdit;
	final BookmarkScreen screen;
	
	public EditTitleDialog(BookmarkScreen bookmarkScreen, Context context) {
		super(context);
		this.screen = bookmarkScreen;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for the soft keyboard to show when the dialog opens, so the title can be typed at
		// once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.bookmark_edit_title_dialog);
		setTitle(R.string.bookmark_add);//添加书签
		this.titleEdit = ((EditText) findViewById(R.id.title));
		// screen.bookmark must be non-null here; BookmarkScreen disables its button otherwise.
		this.titleEdit.setText(this.screen.bookmark.text);
		((Button) findViewById(R.id.cancel))
				.setOnClickListener(new CancelListener(this));
		((Button) findViewById(R.id.ok))
				.setOnClickListener(new SaveListener(this));
	}
}
