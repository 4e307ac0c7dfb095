/*
 * Cancel button handler of EditTitleDialog; it closes the dialog without changing the bookmark.
 */
package com.prilaren.android.voicego;

import android.view.View;

/**
 * 取消按钮监听类
 * 
 *
 */
final class CancelListener implements View.OnClickListener {
	final EditTitleDialog dialog;

	CancelListener(EditTitleDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
