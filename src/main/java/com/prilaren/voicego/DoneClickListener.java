/*
 * Done button, used when CameraPage has no upload URL. It hands the loaded image to the callback,
 * if there is one, with a null reply, then closes the page.
 */
package com.prilaren.voicego;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {
	final CameraPage page;
	DoneClickListener(CameraPage page) {
		this.page = page;
	}
	@Override
	public final void onClick(View v) {
		if (page.callback != null)
			page.callback.onUploaded(page.imageData, null);
		page.closeWithTransition();
	}
}
