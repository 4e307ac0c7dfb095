/*
 * Web view for ImageSession with zoom and JavaScript turned on and an ImageBridge exposed to the
 * page script as "info". showImage stores the URL in the bridge and loads the bundled image.htm.
 * The start and finish of each page load register and then clear the owner as the host callback.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.LoadingWebView;

final class ImageWebView extends LoadingWebView {

	public ImageWebView(ImageSession imageSession) {
		super(imageSession.getActivity());
		this.owner = imageSession;
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setJavaScriptEnabled(true);
		bridge = new ImageBridge(this);
		addJsInterface(bridge, "info");
	}

	@Override
	protected final void onPageStarted(String url) {
		super.onPageStarted(url);
		owner.host.setCallback(owner);
	}

	@Override
	protected final void onPageFinished(String url) {
		super.onPageFinished(url);
		// If the owner was detached while loading, it is shown again instead of staying on a page
		// nobody shows.
		if (!owner.isAttached())
			owner.show();
		owner.host.clearCallback(owner);
	}

	private ImageBridge bridge;

	final ImageSession owner;

	public final void showImage(String url) {
		// Set before loadUrl so the URL is already in place while the page loads.
		bridge.setImageUrl(url);
		loadUrl("file:///android_asset/image.htm");
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Tells the page script the size has changed; the bridge reports the new size in dp.
		loadUrl("javascript:onSizeChange();");
	}

}
