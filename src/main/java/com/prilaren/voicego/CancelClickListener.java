/*
 * Cancel button of CameraPage; it closes the page without calling the upload callback.
 */
package com.prilaren.voicego;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final CameraPage page;
	CancelClickListener(CameraPage page) {
		this.page = page;
	}
	@Override
	public final void onClick(View v) {
		page.closeWithTransition();
	}
}
