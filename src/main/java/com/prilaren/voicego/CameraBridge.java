/*
 * Holds the data URL of the current image for page JavaScript. CameraWebView registers it under
 * the name info and sets the URL before loading its page.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.JsBridge;

final class CameraBridge implements JsBridge {
	final CameraWebView webView;
	
	CameraBridge(CameraWebView webView) {
		this.webView = webView;
	}

	private String imageUrl;
	final void setImageUrl(String url) {
		imageUrl = url;
	}
	
	public final String getImageUrl() {
		return imageUrl;
	}
	
}
