/*
 * Opens map directions from the current location to the selected place in the travel mode chosen
 * in the dialog, then dismisses the dialog.
 */
package com.prilaren.voicego;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

final class DestinationClickListener implements View.OnClickListener {

	final DirectionsDialog dialog;

	DestinationClickListener(DirectionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		boolean isNavi = false;
		// Microdegree integers become decimal degrees, so 25033000 becomes 25.033.
		String lat = String.valueOf(dialog.place.getPoint().getLatitudeE6() / 1E6);
		String lon = String.valueOf(dialog.place.getPoint().getLongitudeE6() / 1E6);
		String sLoc = lat + "," + lon;
		String dLoc = "";

		// With no known location, a toast is scheduled for 1024 ms later and the link is still
		// built with an empty start point.
		if (dialog.myLocation != null)
			dLoc = String.valueOf(dialog.myLocation.getLatitude()) + "," + String.valueOf(dialog.myLocation.getLongitude());
		else
			(new Handler()).postDelayed(new LocationWaitRunnable(dialog), 1024);

		String ln;
		// isNavi is false here, so the place is the destination; SourceClickListener sets it to
		// true to swap the two ends.
		if (isNavi)
			ln = "http://maps.google.com/maps?f=d&hl=zh-tw&saddr=" + sLoc + "&daddr=" + dLoc;
		else
			ln = "http://maps.google.com/maps?f=d&hl=zh-tw&saddr=" + dLoc + "&daddr=" + sLoc;

		// The checked radio id picks dirflg d, r or w; any other id adds no mode.
		switch (dialog.routingType) {
		case R.id.directions_by_car:
			ln += "&dirflg=d";
			break;
		case R.id.directions_by_transit:
			ln += "&dirflg=r";
			break;
		case R.id.directions_by_walk:
			ln += "&dirflg=w";
			break;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ln));
		dialog.host.getActivity().startActivity(intent);
		dialog.dismiss();
	}

}
