/*
 * Closes the MJPEG page; ToastCanceller posts it once it has waited out the failure toast.
 */
package com.prilaren.voicego;

final class ClosePageRunnable implements Runnable {

	final ToastCanceller task;

	ClosePageRunnable(ToastCanceller task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.parent.listener.activity.closeWithTransition();
	}

}
