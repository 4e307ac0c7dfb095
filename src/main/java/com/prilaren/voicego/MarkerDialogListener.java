package com.prilaren.voicego;

import android.view.View;

/**
 * Opens the directions dialog for the selected marker, and puts the selection back if the dialog
 * is cancelled.
 */
final class MarkerDialogListener implements View.OnClickListener,
		DirectionsCallback {
	private PoiOverlayItem selectedMarker;
	
	final MapViewController owner;
	
	MarkerDialogListener(MapViewController owner) {
		this.owner = owner;
	}

	@Override
	public void onCancelled() {
		// Reselect the marker when the directions dialog is cancelled.
		owner.balloonOverlay.setSelectedItem(selectedMarker);
	}

	@Override
	public void onLinkSelected(String url) {
		owner.host.getHost().loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Save the currently selected marker, so we can reselect it on cancel!
		selectedMarker = owner.balloonOverlay.getSelectedItem();
		owner.balloonOverlay.setSelectedItem(null);

		// Show directions dialog.
		new DirectionsDialog(owner.host.getHost(), selectedMarker, owner.myLocationOverlay.getLocation(), this).show();
	}
}
