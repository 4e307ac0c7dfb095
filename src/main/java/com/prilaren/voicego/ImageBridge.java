/*
 * Holds the image URL set by ImageWebView.showImage and reports the web view's size to the image
 * page's script in density-independent units.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.JsBridge;

// Injected into JavaScript
public final class ImageBridge implements JsBridge {

	final ImageWebView webView;

	public ImageBridge(ImageWebView imageWebView) {
		this.webView = imageWebView;
	}

	final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Pixels are divided by density and rounded: 800 px at density 1.5 gives 533.33 + 0.5, which
	 * is cut to 533.
	 */
	public final int getScreenHeight() {
		return (int) (webView.getHeight() / webView.owner.getActivity().getResources().getDisplayMetrics().density + 0.5f);
	}

	public final int getScreenWidth() {
		return (int) (webView.getWidth() / webView.owner.getActivity().getResources().getDisplayMetrics().density + 0.5f);
	}

	private String imageUrl;

}
