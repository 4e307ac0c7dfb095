/*
 * Shows the long connect-failure toast, then starts a separate thread whose ToastCanceller cancels
 * it after two seconds and closes the page.
 */
package com.prilaren.voicego;

import android.widget.Toast;

final class ConnectFailRunnable implements Runnable {

	final MjpegListener listener;

	ConnectFailRunnable(MjpegListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		Toast toast = Toast.makeText(listener.activity.getActivity(), R.string.connect_fail, Toast.LENGTH_LONG);
		toast.show();
		new Thread(new ToastCanceller(this, toast)).start();
	}

}
