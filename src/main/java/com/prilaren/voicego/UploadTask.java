/*
 * Uploads CameraPage's imageData to uploadUrl as a multipart form in the background. onPreExecute
 * shows a cancelable progress dialog and disables touch. Cancelling clears progressDialog, which
 * doInBackground and onPostExecute take as the signal to skip sending and reporting.
 */
package com.prilaren.voicego;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.net.URL;

final class UploadTask extends AsyncTask {
	final CameraPage page;
	ProgressDialog progressDialog;
	
	UploadTask(CameraPage page) {
		this.page = page;
	}

	@Override
	protected final String doInBackground(Object... params) {
		String reply = null;

		try {
			// Any exception, such as a bad URL or a failed connection, leaves reply null, and
			// onPostExecute then shows a connection failure.
			MultipartRequest multipartRequest = new MultipartRequest(new URL(page.uploadUrl));
			multipartRequest.connect();
			if (progressDialog != null) {
				// The image is sent as the form field data, with the file name image.jpg.
				multipartRequest.addFile("data", "image/jpeg", "image.jpg", page.imageData);
				multipartRequest.finishForm();
				reply = multipartRequest.readResponse();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return reply;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String reply = (String) result;
		
		// Touch is re-enabled on every outcome, cancellation included.
		page.getController().setTouchEnabled(true);
		if (progressDialog != null) {
			progressDialog.dismiss();
			if (reply == null) {
				DialogHelper.showMessage(
						page.getActivity(),
						page.getString(R.string.connect_fail));
			} else {
				if (page.callback != null)
					page.callback.onUploaded(page.imageData, reply);
				page.closeWithTransition();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = ProgressDialog.show(page.getActivity(), null, page.getString(R.string.js_processing),
				true, true, new UploadCancelListener(this));
		page.getController().setTouchEnabled(false);
	}
}
