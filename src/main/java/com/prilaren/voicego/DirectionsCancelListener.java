/*
 * Passes a cancel of the directions dialog on to its callback; the dialog installs it only when a
 * callback exists.
 */
package com.prilaren.voicego;

import android.content.DialogInterface;

final class DirectionsCancelListener implements DialogInterface.OnCancelListener {

	final DirectionsDialog dialog;

	DirectionsCancelListener(DirectionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		dialog.callback.onCancelled();
	}

}
