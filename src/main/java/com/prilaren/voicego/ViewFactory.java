/*
 * Creates a view from a context and layout attributes; CameraPage registers one under a name.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface ViewFactory {
	View createView(Context context, AttributeSet attrs);
}
