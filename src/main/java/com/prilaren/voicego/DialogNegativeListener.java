/*
 * Reports result code 1 to its ResultCallback when the negative button is clicked, the same code a
 * cancelled dialog sends.
 */
package com.prilaren.voicego;

import android.content.DialogInterface;

final class DialogNegativeListener implements DialogInterface.OnClickListener {
	final ResultCallback owner;

	DialogNegativeListener(ResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.onResult(1);
	}
}
