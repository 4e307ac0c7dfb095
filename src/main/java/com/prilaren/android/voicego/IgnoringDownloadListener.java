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
	public final void onDownloadStart(String string, String string2, String string3, String string4, long l) {
	}
}
