/*
 * When the list's map button is clicked, asks the page to show its map view again.
 */
package com.prilaren.voicego;

import android.view.View;

final class MapViewButtonListener implements View.OnClickListener {

	final MapListController controller;

	MapViewButtonListener(MapListController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		controller.page.showMapPage();
	}

}
