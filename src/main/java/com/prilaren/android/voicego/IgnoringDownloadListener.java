/*
 * Download listener with an empty callback, so download requests from the web view start nothing.
 */
package com.prilaren.android.voicego;

import android.webkit.DownloadListener;

/**
 * 忽视载入类
 * 
 *
 */
final class IgnoringDownloadListener implements DownloadListener {
	final BaseWebView host;

	IgnoringDownloadListener(BaseWebView baseWebView) {
		this.host = baseWebView;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
	}
}
