/*
 * Click listener for the recording dialog's cancel button; a click ends recording and recognition
 * through the dialog's cancel().
 */
package com.prilaren.voicego;

import android.view.View;

final class CancelButtonListener implements View.OnClickListener {
	final VoiceRecordDialog owner;

	CancelButtonListener(VoiceRecordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.cancel();
	}
}
