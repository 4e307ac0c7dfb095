/*
 * Handles mapSelect links: the whole raw parameter table goes unchanged to
 * MapSelectPage.showMapSelect, whose result says whether the link was handled.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

/**
 * Handles "mapSelect" links by passing all parameters to MapSelectPage.showMapSelect.
 */
public final class MapSelectPlugin implements UriHandler {

	@Override
	public final String getScheme() {
		return "mapSelect";
	}

	@Override
	public final boolean handle(BrowserController host, Hashtable parameters) {
		return MapSelectPage.showMapSelect(host, parameters);
	}

}
