package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

/**
 * Handles "camera" links: the user picks a picture from the camera or the gallery, it is uploaded
 * to "url" (or handed back with the Done button when there is none) and the reply goes to func.
 */
public final class CameraUploadCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "camera";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) {
		String func = params.get("func");
		String id = params.get("id");
		// func and id are required. url may be missing, and width and height default to 800.
		if (func == null || id == null)
			return false;
		new CameraPage(bridge.getHost(), params.get("url"),
				ScriptUtils.parseIntOrDefault(params.get("width"), 800),
				ScriptUtils.parseIntOrDefault(params.get("height"), 800),
				new CameraUploadCallback(bridge, func, id)).show();
		return true;
	}
}
