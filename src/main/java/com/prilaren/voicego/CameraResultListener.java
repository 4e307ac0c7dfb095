/*
 * Handles the camera app's result by loading the photo it wrote to temp.bin. On API 8 and above it
 * then presses the upload or done button automatically; on failure it shows a message.
 */
package com.prilaren.voicego;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

final class CameraResultListener implements ActivityResultListener {

	final CameraPage page;
	final Uri uri;

	CameraResultListener(CameraPage page, Uri uri) {
		this.page = page;
		this.uri = uri;
	}

	@Override
	public final void onActivityResult(int resultCode, Intent data) {
		// Cancelled or failed captures do nothing, so temp.bin is deleted only on RESULT_OK;
		// ChooserClickListener removes any leftover before the next capture.
		if (resultCode == Activity.RESULT_OK) {
			try {
				if (page.loadImage(uri)) {
					// Below API 8 the user presses the button; the page is shown again only when
					// it is not attached.
					if (Build.VERSION.SDK_INT >= 8)
						page.uploadButton.performClick();
					else if (!page.isAttached()) {
						page.navigateTo(
								page.getController().getTopPage(),
								null);
					}
				} else {
					DialogHelper.showMessage(page.getController().getActivity(),
									page.getController().getActivity().getString(R.string.camera_load_image_fail));
				}
			} finally {
				page.getActivity().deleteFile("temp.bin");
			}
		}
	}

}
