/*
 * Shows the tapped place on the map page.
 */
package com.prilaren.voicego;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	final MapListController controller;

	ItemClickListener(MapListController controller) {
		this.controller = controller;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The footer row added by MapListController comes after the last place, so its position
		// equals places.length and the tap is ignored.
		if (controller.places.length > position)
			controller.page.showMarker(controller.places[position]);
	}

}
