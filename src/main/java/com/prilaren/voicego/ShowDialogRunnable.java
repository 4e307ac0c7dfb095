/*
 * Shows the recording dialog once recording starts, unless the session has already ended.
 */
package com.prilaren.voicego;

final class ShowDialogRunnable implements Runnable {
	final VoiceRecordDialog owner;

	ShowDialogRunnable(VoiceRecordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (!owner.cancelled) {
			owner.show();
		}
	}
}
