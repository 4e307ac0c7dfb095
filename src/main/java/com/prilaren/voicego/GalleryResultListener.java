/*
 * Handles the gallery app's result by loading the image at the returned URI into the CameraPage.
 * On API 8 and above it then presses the upload or done button automatically; on failure it shows
 * a message.
 */
package com.prilaren.voicego;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

final class GalleryResultListener implements ActivityResultListener {
	
	final CameraPage page;

	GalleryResultListener(CameraPage page) {
		this.page = page;
	}

	@Override
	public final void onActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (page.loadImage(data.getData())) {
				if (Build.VERSION.SDK_INT >= 8)
					page.uploadButton.performClick();
				else if (!page.isAttached()) {
					page.navigateTo(page.getController()
							.getTopPage(), null);
				}
			} else {
				DialogHelper.showMessage(page.getController().getActivity(), page.getController().getActivity().getString(R.string.camera_load_image_fail));
			}
		}
	}

}
