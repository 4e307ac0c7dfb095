/*
 * Routes the recording dialog's cancel event to its own cancel(), which stops recording and
 * recognition.
 */
package com.prilaren.voicego;

import android.content.DialogInterface;

final class RecordCancelListener implements DialogInterface.OnCancelListener {
	final VoiceRecordDialog owner;

	RecordCancelListener(VoiceRecordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.cancel();
	}
}
