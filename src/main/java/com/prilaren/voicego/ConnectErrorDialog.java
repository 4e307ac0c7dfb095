/*
 * Builds and shows a retry/cancel dialog for a stream error, titled with the given string
 * resource; MjpegListener posts it. Retry restarts the stream through showProgress. The cancel
 * button, or a cancel of the dialog itself, closes the page if the stream is not running.
 */
package com.prilaren.voicego;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

final class ConnectErrorDialog implements Runnable {

	final MjpegListener listener;

	final int messageId;

	ConnectErrorDialog(MjpegListener listener, int messageId) {
		this.listener = listener;
		this.messageId = messageId;
	}

	@Override
	public final void run() {
		final AlertDialog alert = new AlertDialog.Builder(listener.activity.getActivity()).create();

		// The message_box layout becomes the dialog's whole view, and its title holds the error
		// text.
		View messageBox = listener.activity.inflate(R.layout.message_box);
		((TextView) messageBox.findViewById(R.id.title)).setText(messageId);

		Button b = (Button) messageBox.findViewById(R.id.positive);
		b.setText(R.string.retry);
		b.setOnClickListener(new RetryClickListener(this, alert));

		b = (Button) messageBox.findViewById(R.id.negative);
		b.setText(R.string.cancel);
		b.setOnClickListener(new ErrorCancelClickListener(this, alert));

		// A cancel, as from the back key, goes past both buttons, so it needs its own listener.
		alert.setOnCancelListener(new CancelDismissListener(this));

		alert.setView(messageBox);
		alert.show();
	}

}
