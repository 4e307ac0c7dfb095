/*
 * Handles the cancel button of the connection error dialog: it dismisses the dialog, then closes
 * the page unless the stream is running again, as a dialog cancel does.
 */
package com.prilaren.voicego;

import android.app.AlertDialog;
import android.view.View;

final class ErrorCancelClickListener implements View.OnClickListener {

	final ConnectErrorDialog parent;

	final AlertDialog dialog;

	ErrorCancelClickListener(ConnectErrorDialog parent, AlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if (!parent.listener.activity.mjpegView.isRunning())
			parent.listener.activity.closeWithTransition();
	}

}
