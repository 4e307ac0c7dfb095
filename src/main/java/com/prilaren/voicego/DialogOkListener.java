/*
 * Reports result code 0 to its ResultCallback when the positive button is clicked; the retry
 * button sends the same code.
 */
package com.prilaren.voicego;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
	final ResultCallback owner;

	DialogOkListener(ResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.onResult(0);
	}
}
