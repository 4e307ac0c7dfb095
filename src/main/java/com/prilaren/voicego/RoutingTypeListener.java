/*
 * Keeps the dialog's routingType in step with the checked radio button; the dialog saves it when
 * it stops.
 */
package com.prilaren.voicego;

import android.widget.RadioGroup;

final class RoutingTypeListener implements RadioGroup.OnCheckedChangeListener {

	final DirectionsDialog dialog;

	RoutingTypeListener(DirectionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		dialog.routingType = checkedId;
	}

}
