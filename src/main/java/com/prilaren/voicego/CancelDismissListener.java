/*
 * When the connection error dialog is cancelled instead of answered with a button, this closes the
 * page, but only if the stream is not running again.
 */
package com.prilaren.voicego;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {

	final ConnectErrorDialog parent;

	CancelDismissListener(ConnectErrorDialog parent) {
		this.parent = parent;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (!parent.listener.activity.mjpegView.isRunning())
			parent.listener.activity.closeWithTransition();
	}

}
