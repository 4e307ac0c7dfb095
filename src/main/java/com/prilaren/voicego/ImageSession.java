/*
 * Page that shows a single image in an ImageWebView. While a load runs, the page is registered as
 * the host's callback. stopLoading and reload pause or resume the view and drop or restore that
 * registration.
 */
package com.prilaren.voicego;

import android.widget.Toast;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.Controllable;

final class ImageSession extends Page implements Controllable {

	public ImageSession(BrowserController host) {
		// super receives the controller's host, while the controller itself is kept for
		// registering and clearing the callback.
		super(host.getHost());
		this.host = host;
		webView = new ImageWebView(this);
		setView(webView);
	}

	private ImageWebView webView;

	@Override
	public final void stopLoading() {
		// Pauses the web view and drops the callback.
		webView.pause();
		host.clearCallback(this);
		Toast.makeText(getActivity(), R.string.stoping, Toast.LENGTH_SHORT).show();
	}

	public final void showImage(String url) {
		webView.showImage(url);
	}

	@Override
	public final boolean isLoading() {
		return webView.isLoadPending();
	}

	BrowserController host;

	@Override
	public final void reload() {
		// Resumes the web view and re-registers this page.
		webView.resume();
		host.setCallback(this);
	}

}
