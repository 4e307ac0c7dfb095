package com.prilaren.voicego;

import android.widget.Toast;

/**
 * Runs on its own thread. It waits 2000 ms, cancels the toast, then posts ClosePageRunnable to the
 * page. An interrupt skips the cancel, but the page still closes.
 */
final class ToastCanceller implements Runnable {

	final ConnectFailRunnable parent;

	final Toast toast;

	ToastCanceller(ConnectFailRunnable parent, Toast toast) {
		this.parent = parent;
		this.toast = toast;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(2000);
			toast.cancel();
		}
		catch (InterruptedException e) {
		}
		parent.listener.activity.post(new ClosePageRunnable(this));
	}

}
