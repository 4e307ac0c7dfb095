/*
 * Upload button; it starts a new UploadTask on each click, because an AsyncTask runs only once.
 */
package com.prilaren.voicego;

import android.view.View;

final class UploadClickListener implements View.OnClickListener {
	final CameraPage page;
	UploadClickListener(CameraPage page) {
		this.page = page;
	}
	@Override
	public final void onClick(View v) {
		new UploadTask(page).execute();
	}
}
