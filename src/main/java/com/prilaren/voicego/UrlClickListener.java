/*
 * Dialog button listener that loads a URL, already resolved by AlertCommandHandler, in the given
 * BrowserController when its button is clicked.
 */
package com.prilaren.voicego;

import android.content.DialogInterface;

import com.prilaren.android.voicego.BrowserController;

final class UrlClickListener implements DialogInterface.OnClickListener {
	
	final AlertCommandHandler handler;
	final BrowserController view;
	final String url;
	
	UrlClickListener(AlertCommandHandler handler, BrowserController view, String url) {
		this.handler = handler;
		this.view = view;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		view.loadUrl(url);
	}

}
