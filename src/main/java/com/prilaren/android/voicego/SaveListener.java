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
		this.dialog.row.bookmark.text = this.dialog.titleEdit.getText()
				.toString();
		// 书签添加此条目
		this.dialog.row.addEntry(this.dialog.row.bookmark);
		Toast.makeText(this.dialog.row.getActivity(), R.string.done, 0).show();
		this.dialog.row.bookmarkButton.setEnabled(false);
		this.dialog.dismiss();
	}
}
