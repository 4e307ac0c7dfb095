/*
 * OK handler of EditTitleDialog. It stores the edited title in the pending bookmark, adds the
 * bookmark to the screen's list and confirms with a toast. It then disables the bookmark button so
 * the same entry cannot be added again, and closes the dialog.
 */
package com.prilaren.android.voicego;

import android.view.View;
import android.widget.Toast;

import com.prilaren.voicego.R;

/**
 * 保存按钮监听类
 * 
 *
 */
final class SaveListener implements View.OnClickListener {
	final EditTitleDialog dialog;

	SaveListener(EditTitleDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// 保存书签标题
		this.dialog.screen.bookmark.text = this.dialog.titleEdit.getText()
				.toString();
		// 书签添加此条目
		this.dialog.screen.addEntry(this.dialog.screen.bookmark);
		Toast.makeText(this.dialog.screen.getActivity(), R.string.done, Toast.LENGTH_SHORT).show();
		this.dialog.screen.bookmarkButton.setEnabled(false);
		this.dialog.dismiss();
	}
}
