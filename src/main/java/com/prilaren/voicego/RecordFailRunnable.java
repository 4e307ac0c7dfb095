/*
 * Posted after a recorder error; it shows the recording failure message and dismisses the dialog.
 */
package com.prilaren.voicego;

final class RecordFailRunnable implements Runnable {
	final VoiceRecordDialog owner;

	RecordFailRunnable(VoiceRecordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.showToast(R.string.feature_record_fail);
		owner.dismiss();
	}
}
