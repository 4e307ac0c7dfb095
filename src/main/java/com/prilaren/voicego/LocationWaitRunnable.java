/*
 * Shows the cannot_get_my_location toast after a delay, but only while the host is resumed, so
 * nothing appears once the user has left.
 */
package com.prilaren.voicego;

import android.widget.Toast;

final class LocationWaitRunnable implements Runnable {

	final DirectionsDialog dialog;

	LocationWaitRunnable(DirectionsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (dialog.host.getHost().isResumed())
			Toast.makeText(dialog.getContext(), R.string.cannot_get_my_location, Toast.LENGTH_LONG).show();
	}

}
