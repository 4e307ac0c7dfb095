package com.prilaren.voicego;

import android.graphics.Bitmap;

import java.util.ArrayList;

final class BitmapDispatcher implements Runnable {

	private ArrayList callbacks;
	private Bitmap bitmap;
	private String key;

	public BitmapDispatcher(ArrayList callbacks, Bitmap bitmap,
			String key) {
		this.callbacks = callbacks;
		this.bitmap = bitmap;
		this.key = key;
	}

	@Override
	public final void run() {
		int index = callbacks.size() - 1;
		while (index >= 0) {
			try {
				((BitmapCallback)callbacks.get(index)).onBitmapLoaded(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			index--;
		}
	}
}
