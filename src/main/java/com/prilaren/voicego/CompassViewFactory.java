/*
 * Builds CompassView instances through the ViewFactory interface.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class CompassViewFactory implements ViewFactory {

	@Override
	public final View createView(Context context, AttributeSet attrs) {
		return new CompassView(context, attrs);
	}
}
