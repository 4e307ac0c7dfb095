/*
 * Reports the link to the callback when both exist and the link is not empty, then dismisses the
 * dialog in every case.
 */
package com.prilaren.voicego;

import android.view.View;

final class DirectionsLinkListener implements View.OnClickListener {

	final DirectionsDialog dialog;
	String link;

	DirectionsLinkListener(DirectionsDialog dialog, String iconUrl) {
		this.dialog = dialog;
		link = iconUrl;
	}

	@Override
	public final void onClick(View v) {
		if (dialog.callback != null && link != null && link.compareTo("") != 0)
			dialog.callback.onLinkSelected(link);
		dialog.dismiss();
	}

}
