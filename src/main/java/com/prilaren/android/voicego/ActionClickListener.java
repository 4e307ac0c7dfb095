/*
 * Adapts a Runnable to a click listener, so that each click on the view runs the stored action.
 */
package com.prilaren.android.voicego;

import android.view.View;

/**
 * 动作单击监听类
 * 
 *
 */
final class ActionClickListener implements View.OnClickListener {
	final BrowserHost host;
	final Runnable action;

	ActionClickListener(BrowserHost host, Runnable action) {
		this.host = host;
		this.action = action;
	}

	@Override
	public final void onClick(View view) {
		this.action.run();
	}
}
