/*
 * Calls the host's onLoadTimeout only if it is still the host's pendingRunnable, so clearing that
 * field cancels it.
 */
package com.prilaren.android.voicego;

/**
 * 等待处理类
 * 
 *
 */
final class TimeoutRunnable implements Runnable {
	final PageClient client;

	TimeoutRunnable(PageClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		if (this.client.host.pendingRunnable == this)
			this.client.host.onLoadTimeout();
	}
}
