package com.prilaren.voicego;

import android.util.Base64;

import com.prilaren.android.voicego.BrowserController;

/**
 * Sends the upload reply, or the picture itself when nothing was uploaded, to the page function.
 */
final class CameraUploadCallback implements UploadCallback {
	final BrowserController bridge;
	final String func;
	final String id;

	CameraUploadCallback(BrowserController bridge, String func, String id) {
		this.bridge = bridge;
		this.func = func;
		this.id = id;
	}

	@Override
	public final void onUploaded(byte[] image, String reply) {
		// With no reply, the JPEG itself goes back as a data URI. NO_WRAP keeps the Base64 on one
		// line.
		if (reply == null)
			reply = "data:image/jpeg;base64," + Base64.encodeToString(image, Base64.NO_WRAP);
		// id and reply are quoted. func is inserted as it stands and must be a callable script
		// expression.
		bridge.sendScript(func + "(" + ScriptUtils.quoteJs(id) + ", " + ScriptUtils.quoteJs(reply) + ");");
	}
}
