/*
 * Handles downloadApk links by passing the url parameter and the controller's activity to
 * ApkDownloader.startDownloadApk. Without a url it returns false and nothing starts.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

/**
 * Handles "downloadApk" links by downloading "url" and offering to install it.
 */
public final class ApkDownloadCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "downloadApk";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) {
		String url = params.get("url");
		if (url == null)
			return false;
		ApkDownloader.startDownloadApk(bridge.getActivity(), url);
		return true;
	}
}
