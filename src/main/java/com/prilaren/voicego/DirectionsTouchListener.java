/*
 * Cancels the directions dialog on a single tap outside its valid area.
 */
package com.prilaren.voicego;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class DirectionsTouchListener extends GestureDetector.SimpleOnGestureListener {

	final DirectionsDialog dialog;

	final View validArea;

	final Rect tempRect;

	DirectionsTouchListener(DirectionsDialog dialog, View rootView, Rect tempRect) {
		this.dialog = dialog;
		this.validArea = rootView;
		this.tempRect = tempRect;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		if (validArea != null) {
			// The same Rect is filled on each tap with the area's bounds on screen, which are then
			// compared with the raw screen coordinates of the tap.
			validArea.getGlobalVisibleRect(tempRect);
			if (tempRect != null) {
				if (tempRect.contains((int) e.getRawX(), (int) e.getRawY()))
					return false;
				dialog.cancel();
				return true;
			}
		}
		// Without a valid-area view, taps fall back to the default handling.
		return super.onSingleTapUp(e);
	}

}
