/*
 * Posted by destroyWeb to destroy the host's WebView after a delay.
 */
package com.prilaren.android.voicego;

/**
 * 网络浏览器摧毁类
 * 
 *
 */
final class WebViewDestroyer implements Runnable {
	final BaseWebView host;

	WebViewDestroyer(BaseWebView baseWebView) {
		this.host = baseWebView;
	}

	@Override
	public final void run() {
		this.host.webView.destroy();
	}
}
