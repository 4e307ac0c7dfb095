/*
 * Opens map directions from the selected place to the current location in the chosen travel mode,
 * then dismisses the dialog.
 */
package com.prilaren.voicego;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

final class SourceClickListener implements View.OnClickListener {

	final DirectionsDialog dialog;

	SourceClickListener(DirectionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// true puts the place at saddr and the current location at daddr.
		boolean isNavi = true;
		String lat = String.valueOf(dialog.place.getPoint().getLatitudeE6() / 1E6);
		String lon = String.valueOf(dialog.place.getPoint().getLongitudeE6() / 1E6);
		String sLoc = lat + "," + lon;
		String dLoc = "";

		if (dialog.myLocation != null)
			dLoc = String.valueOf(dialog.myLocation.getLatitude()) + "," + String.valueOf(dialog.myLocation.getLongitude());
		else {
			(new Handler()).postDelayed(new LocationWaitRunnable(dialog), 1024);
			// With no location, nothing opens: the dialog stays, and a toast follows 1024 ms later
			// if the host is still resumed.
			return;
		}

		String ln;
		if (isNavi)
			ln = "http://maps.google.com/maps?f=d&hl=zh-tw&saddr=" + sLoc + "&daddr=" + dLoc;
		else
			ln = "http://maps.google.com/maps?f=d&hl=zh-tw&saddr=" + dLoc + "&daddr=" + sLoc;

		// d, r and w match the car, transit and walk buttons; an unknown id leaves the mode out.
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
