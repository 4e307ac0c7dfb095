/*
 * Handles youtube requests by opening the item named in key through a vnd.youtube URI with
 * whatever app accepts it; without a key it returns false and opens nothing.
 */
package com.prilaren.voicego;

import android.content.Intent;
import android.net.Uri;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class YouTubePlugin implements UriHandler {

	@Override
	public final String getScheme() {
		return "youtube";
	}

	@Override
	public final boolean handle(BrowserController host, Hashtable parameters) {
		String itemId = (String) parameters.get("key");
		if (itemId == null)
			return false;
		host.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + itemId)));
		return true;
	}

}
