/*
 * WebView that previews a JPEG by storing it as a base64 data URL in a CameraBridge and then
 * loading the bundled camera.htm, which can read that URL through the bridge.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;

import com.prilaren.android.voicego.BaseWebView;

final class CameraWebView extends BaseWebView {
	
	private CameraBridge bridge;	

	public CameraWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setJavaScriptEnabled(true);
		
		bridge = new CameraBridge(this);
		addJsInterface(bridge, "info");
	}
	
	public final void showImage(byte[] imageData) {
		// The URL is stored before loadUrl so it is ready when the page's script asks for it.
		bridge.setImageUrl("data:image/jpeg;base64," + Base64.encodeToString(imageData, Base64.DEFAULT));
		loadUrl("file:///android_asset/camera.htm");
	}
	
}
