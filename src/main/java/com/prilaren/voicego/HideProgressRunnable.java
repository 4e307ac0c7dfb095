package com.prilaren.voicego;

import android.view.View;

/**
 * Hides the spinner; INVISIBLE keeps its layout space.
 */
final class HideProgressRunnable implements Runnable {

	final MjpegActivity activity;

	HideProgressRunnable(MjpegActivity host) {
		this.activity = host;
	}

	@Override
	public final void run() {
		activity.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
	}

}
