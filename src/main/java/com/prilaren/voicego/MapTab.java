/*
 * Contract for the map and list views that MapPage switches between.
 */
package com.prilaren.voicego;

import android.view.Menu;
import android.view.View;

interface MapTab {
	byte getIconType();
	String getTitle();
	String getUrl();

	void deactivate();
	void activate();
	View getView();
	
	boolean populateMenu(Menu menu);
}
