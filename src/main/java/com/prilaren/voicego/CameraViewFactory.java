/*
 * Builds CameraWebView instances; CameraPage registers this factory before setting its layout.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

final class CameraViewFactory implements ViewFactory {
	@Override
	public final View createView(Context context, AttributeSet attrs) {
		return new CameraWebView(context, attrs);
	}
}
