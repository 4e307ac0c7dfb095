/*
 * When the processing spinner is cancelled, this aborts the recognizer request and dismisses the
 * recording dialog behind it.
 */
package com.prilaren.voicego;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final VoiceRecordDialog owner;

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.voiceClient.cancel();
		owner.dismiss();
	}

	ProgressCancelListener(VoiceRecordDialog owner) {
		this.owner = owner;
	}
}
