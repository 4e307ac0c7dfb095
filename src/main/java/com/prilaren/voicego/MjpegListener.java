/*
 * Turns stream events into work posted to the page's controller: hiding the spinner, showing the
 * retry dialog, or showing the toast that closes the page.
 */
package com.prilaren.voicego;

final class MjpegListener implements FrameListener {

	final MjpegActivity activity;

	MjpegListener(MjpegActivity host) {
		this.activity = host;
	}

	private void showError(int resId) {
		activity.getController().post(new ConnectErrorDialog(this, resId));
	}

	@Override
	public final void onStart() {
		activity.getController().post(new HideProgressRunnable(activity));
	}

	@Override
	public final void onOpenFailed() {
		activity.getController().post(new HideProgressRunnable(activity));
		// With retryCount at 1, the first open attempt, a failure shows the toast and closes the
		// page; later attempts offer a retry.
		if (activity.retryCount > 1)
			showError(R.string.connect_fail);
		else
			activity.getController().post(new ConnectFailRunnable(this));
	}

	@Override
	public final void onDecodeError() {
		// A decode error always gets the retry dialog, whatever the count.
		showError(R.string.connect_abort);
	}

}
