/*
 * Info balloon whose selection also controls the navigation button: the button shows only when an
 * item is selected and the page is a navigator, and clearing the selection hides it.
 */
package com.prilaren.voicego;

import android.app.Activity;
import android.view.View;

final class MarkerInfoView extends BalloonOverlay {

	final MapViewController owner;

	MarkerInfoView(MapViewController owner, Activity context, MapHostLayout mapHost,
			OnItemTapListener cb) {
		super(context, mapHost, cb);
		this.owner = owner;
	}

	@Override
	public void setSelectedItem(PoiOverlayItem item) {
		owner.navigationButton.setVisibility(owner.host.isNavigator() && item != null ? View.VISIBLE : View.INVISIBLE);
		super.setSelectedItem(item);
	}
}
