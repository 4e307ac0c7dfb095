/*
 * Delayed step that PageClient posts after a page finishes: it marks content ready once and stamps
 * snapshotTime, then always calls the host's onLoadFinished with the current URL.
 */
package com.prilaren.android.voicego;

/**
 * 结束页面的类
 * 
 *
 */
final class PageFinishRunnable implements Runnable {
	final PageClient client;

	PageFinishRunnable(PageClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		// 如果不是所有内容都准备好了
		if (!this.client.host.contentReady) {
			// 通知内容已就绪
			this.client.host.onContentReady();
			// 所有内容就绪
			this.client.host.contentReady = true;
			// 对时间进行快照
			this.client.host.snapshotTime = System.currentTimeMillis();
		}
		// 客户端主机加载结束
		this.client.host.onLoadFinished(this.client.host.getUrl());
	}
}
