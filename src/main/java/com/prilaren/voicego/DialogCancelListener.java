/*
 * Reports result code 1 to its ResultCallback when the dialog is cancelled, the same code the
 * negative button sends.
 */
package com.prilaren.voicego;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final ResultCallback owner;

	DialogCancelListener(ResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.owner.onResult(1);
	}
}
