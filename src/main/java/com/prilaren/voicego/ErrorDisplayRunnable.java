/*
 * Posted when recognition fails. A ResponseException with a positive code shows the server failure
 * message, and any other error shows the connection failure message; the dialog is then cancelled.
 */
package com.prilaren.voicego;

final class ErrorDisplayRunnable implements Runnable {
	final VoiceRecordDialog owner;
	final Exception error;

	ErrorDisplayRunnable(VoiceRecordDialog owner, Exception error) {
		this.owner = owner;
		this.error = error;
	}

	@Override
	public final void run() {
		owner.showToast(this.error instanceof ResponseException && ((ResponseException)this.error).getCode() > 0
			? R.string.server_fail : R.string.connect_fail);
		owner.cancel();
	}
}
