package com.prilaren.voicego;

/**
 * Closes the MJPEG page, back on the page's thread.
 */
final class RetryConnectRunnable implements Runnable {

	final ToastCanceller task;

	RetryConnectRunnable(ToastCanceller task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.parent.listener.activity.closeWithTransition();
	}

}
