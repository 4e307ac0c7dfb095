/*
 * Posted when recording finishes. It hides the recording dialog's window and shows a cancelable
 * processing spinner, unless the session has ended or a spinner is already showing.
 */
package com.prilaren.voicego;

import android.app.ProgressDialog;
import android.view.View;

final class ShowProgressRunnable implements Runnable {
	final VoiceRecordDialog owner;

	ShowProgressRunnable(VoiceRecordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (!owner.cancelled && owner.progressDialog == null) {
			owner.getWindow().getDecorView().setVisibility(View.GONE);
			owner.progressDialog = ProgressDialog.show(owner.getContext(), null,
				owner.getContext().getString(R.string.js_processing), true, true, new ProgressCancelListener(owner));
			if (owner.cancelled) owner.cancel();
		}
	}
}
