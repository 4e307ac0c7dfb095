/*
 * Handles mapView requests, the name MapListController.getUrl passes to buildCybaiUrl, by handing
 * the parameters to MapPage.openPage and returning its result.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class MapViewPlugin implements UriHandler {

	@Override
	public final String getScheme() {
		return "mapView";
	}

	@Override
	public final boolean handle(BrowserController host, Hashtable parameters) {
		return MapPage.openPage(host, parameters);
	}

}
