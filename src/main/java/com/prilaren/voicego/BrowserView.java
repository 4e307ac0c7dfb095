/*
 * A page type that shows any web URL with JavaScript and zoom turned on. It keeps a script to run
 * after its page next finishes loading, and it names itself by the openBrowser command URI that
 * would reopen its current address.
 */
package com.prilaren.voicego;

import android.webkit.WebSettings;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.BrowserPage;
import com.prilaren.android.voicego.ConnectCallback;

import java.net.URLEncoder;

final class BrowserView extends ConnectCallback {
	/**
	 * Pending script, read and then set back to null by BrowserWebView.onPageFinished, so each
	 * script set here runs at most once.
	 */
	String onLoadScript;

	public BrowserView(BrowserController bridge) {
		super(bridge);

		page.getSettings().setJavaScriptEnabled(true);
	}

	public final void setOnLoadScript(String script) {
		onLoadScript = script;
	}

	@Override
	public final String getName() {
		String url = page.getUrl();
		// Returns null until the page has a URL; the URL is percent-encoded so its own "?" and "&"
		// stay inside the url parameter.
		return url == null ? null : "cybai:openBrowser?url=" + URLEncoder.encode(url);
	}

	@Override
	protected final BrowserPage createPage() {
		// This view is passed both as owner, so the page can reach onLoadScript, and as the
		// connect callback.
		BrowserPage page = new BrowserWebView(this, browser, this);

		// setting of support zoom
		WebSettings settings = page.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		return page;
	}
	
}
