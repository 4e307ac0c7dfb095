/*
 * Marks an UploadTask as cancelled by clearing its progress dialog, which the task checks before
 * sending and before reporting.
 */
package com.prilaren.voicego;

import android.content.DialogInterface;

final class UploadCancelListener implements DialogInterface.OnCancelListener {
	final UploadTask task;
	UploadCancelListener(UploadTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.progressDialog = null;
	}

}
