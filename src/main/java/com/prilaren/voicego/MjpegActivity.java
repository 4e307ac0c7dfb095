/*
 * Page that plays an MJPEG stream from a URL in a full-screen, sensor-rotated view with an
 * optional title and a progress spinner. Each onStart adds one to retryCount, shows the spinner
 * and starts the stream. onStop stops the stream and restores the window flags and the orientation
 * saved at start. MjpegListener hides the spinner and, on failure, uses retryCount to choose
 * between a toast and a retry dialog.
 */
package com.prilaren.voicego;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class MjpegActivity extends Page {

	/**
	 * Only onStart raises it; a retry through showProgress does not. After the first start it is
	 * 1, so a failed open shows the toast that closes the page; from the second start on, a
	 * failure shows the retry dialog.
	 */
	int retryCount;

	MjpegView mjpegView;

	public MjpegActivity(PageHost activity, String url, String title) {
		super(activity);

		retryCount = 0;

		setLayout(R.layout.mjpeg);

		((ProgressBar) findViewById(R.id.progress)).setIndeterminateDrawable(getResources().getDrawable(R.drawable.wait_progress));

		mjpegView = new MjpegView(getActivity());
		((ViewGroup) findViewById(R.id.content)).addView(mjpegView);
		mjpegView.setDataSource(url);
		mjpegView.setFitToScreen();
		mjpegView.setListener(new MjpegListener(this));

		if (title != null) {
			TextView titleView = (TextView) findViewById(R.id.title);
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * RetryClickListener also calls this to restart the stream after an error.
	 */
	final void showProgress() {
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
		mjpegView.start();
	}

	@Override
	protected final void onStart() {
		super.onStart();

		retryCount++;

		showProgress();

		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Saved before the override, so onStop can put back the orientation the activity had.
		savedOrientation = getActivity().getRequestedOrientation();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	private int savedOrientation;

	@Override
	protected final void onStop() {
		mjpegView.stop();

		// Sets and clears the opposite flags from onStart, taking the window out of full screen.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().setRequestedOrientation(savedOrientation);

		super.onStop();
	}

	@Override
	protected final Transition createShowTransition() {
		// Without transition
		return null;
	}

	@Override
	protected final Transition createHideTransition() {
		// Without transition
		return null;
	}

}
