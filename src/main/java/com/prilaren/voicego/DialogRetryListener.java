/*
 * Reports result code 0 to its ResultCallback when the retry button is clicked, the same code the
 * OK button sends.
 */
package com.prilaren.voicego;

import android.content.DialogInterface;

final class DialogRetryListener implements DialogInterface.OnClickListener {
	final ResultCallback owner;

	DialogRetryListener(ResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.onResult(0);
	}
}
