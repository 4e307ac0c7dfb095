/*
 * Retry button of the connection error dialog: dismisses it and restarts the stream through
 * showProgress, which leaves retryCount unchanged.
 */
package com.prilaren.voicego;

import android.app.AlertDialog;
import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	final ConnectErrorDialog parent;

	final AlertDialog dialog;

	RetryClickListener(ConnectErrorDialog parent, AlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		parent.listener.activity.showProgress();
	}

}
