/*
 * Marks the host's content ready before the page finishes, but only if this is still
 * ChromeClient's latest scheduled show and content is not yet ready.
 */
package com.prilaren.android.voicego;

/**
 * 进度显示的类
 * 
 *
 */
final class ProgressShowRunnable implements Runnable {
	final ChromeClient client;

	ProgressShowRunnable(ChromeClient chromeClient) {
		this.client = chromeClient;
	}

	@Override
	public final void run() {
		// A later progress event replaces pendingShow, so stale posted runnables do nothing.
		if ((this.client.pendingShow == this)
				&& (!this.client.host.contentReady)) {
			this.client.host.contentReady = true;
			this.client.host.onContentReady();
			this.client.host.snapshotTime = System.currentTimeMillis();
		}
	}
}
