/*
 * Services a page needs from the screen that holds it: the activity, activity results, posting
 * delayed tasks, input and touch listeners, view factories and access to the top page.
 */
package com.prilaren.voicego;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public interface PageHost {
	Activity getActivity();

	void startActivityForResult(Intent intent, ActivityResultListener listener);

	void setBackground(Drawable icon);
	void setInputListener(Enableable listener);
	void setTouchListener(Dismissable listener);
	void post(Runnable task);
	void postDelayed(Runnable task, long delay);

	void registerViewFactory(String name, ViewFactory factory);

	void setTouchEnabled(boolean on);
	Page getTopPage();
	
	void setAnimationsEnabled(boolean enabled);

	boolean isResumed();
}
