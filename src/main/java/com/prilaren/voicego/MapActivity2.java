package com.prilaren.voicego;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public interface MapActivity2 {
	Activity getActivity();

	void startActivityForResult(Intent intent, ActivityResultListener listener);

	void setIcon(Drawable icon);
	void setTouchListener(Enableable listener);
	void setKeyListener(Dismissable listener);
	void post(Runnable task);
	void postDelayed(Runnable task, long delay);

	void addButton(String rUrl, ViewFactory factory);

	void setKeepScreenOn(boolean on);
	Page getTopPage();
	
	void setProgressVisible(boolean visible);

	boolean isWebViewReady();
}
