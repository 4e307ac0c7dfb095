/*
 * Returns to a given URL after a set time with no user input. handle starts or stops a check that
 * reposts itself every 60 seconds and adds the real time passed since its last run. The host's
 * input and touch listeners call isEnabled or isDone, which clear the active flag, and the next
 * check then starts the count again from zero.
 */
package com.prilaren.voicego;

import android.os.SystemClock;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class IdleTimeoutCommand implements UriHandler, Enableable, Dismissable, Runnable {
	private long timeoutMs;
	private String url;
	private long lastTick;
	private long elapsedMs;
	private boolean active = true;
	private BrowserController bridge;

	@Override
	public final String getScheme() {
		return "setIdleTimeout";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) {
		// A non-numeric time throws NumberFormatException out of handle.
		int newTimeout = params.get("time") == null ? 0 : Integer.parseInt(params.get("time"));
		String newUrl = params.get("url");
		this.bridge = bridge;
		// A positive time together with a url turns the timer on; anything else turns it off by
		// making timeoutMs negative, so the next check does not repost itself.
		if (newTimeout > 0 && newUrl != null) {
			timeoutMs = newTimeout * 1000;
			url = newUrl;
			lastTick = SystemClock.elapsedRealtime();
			elapsedMs = 0;
			active = true;
			this.bridge.getHost().setInputListener(this);
			this.bridge.getHost().setTouchListener(this);
			this.bridge.getHost().postDelayed(this,
					60000);
		} else {
			timeoutMs = -1;
			url = null;
			this.bridge.getHost().setInputListener(null);
			this.bridge.getHost().setTouchListener(null);
		}

		return true;
	}

	@Override
	public final boolean isDone() {
		// Each call counts as user activity; returning false leaves the event for the host to
		// handle as usual.
		active = false;
		return false;
	}

	@Override
	public final boolean isEnabled() {
		active = false;
		return false;
	}

	@Override
	public final void run() {
		// The loop ends when the activity is finishing or the timer has been turned off.
		if (!bridge.getActivity().isFinishing() && timeoutMs > 0) {
			long curTick = SystemClock.elapsedRealtime();
			if (active) {
				elapsedMs += (curTick - lastTick);
				// Checks happen only once a minute. With time=90 the first check sees 60000 ms,
				// which is not over 90000, and the second sees 120000, so the URL loads about 120
				// seconds after the start.
				if (elapsedMs > timeoutMs) {
					elapsedMs = 0;
					bridge.loadUrl(url);
				}
			} else {
				// user activity since the last tick restarts the idle count
				elapsedMs = 0;
				active = true;
			}

			lastTick = curTick;
			bridge.getHost().postDelayed(this,
					60000);
		}
	}
}
