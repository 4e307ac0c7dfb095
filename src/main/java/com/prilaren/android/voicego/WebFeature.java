/*
 * Handles mjpeg links: opens an MjpegActivity on the browser's host for the url parameter, with an
 * optional title. It returns false, leaving the link unhandled, when url is missing.
 */
package com.prilaren.android.voicego;

import com.prilaren.voicego.MjpegActivity;

import java.util.Hashtable;

/**
 * 合作网站的网络功能：全屏显示 url 的 MJPEG 直播画面
 */
final class WebFeature implements UriHandler {
	@Override
	public final String getScheme() {
		return "mjpeg";
	}

	@Override
	public final boolean handle(BrowserController browser, Hashtable<String, String> parameters) {
		String url = parameters.get("url");
		if (url == null)
			return false;
		new MjpegActivity(browser.getHost(), url, parameters.get("title")).show();
		return true;
	}
}
