package com.prilaren.voicego;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class BitmapCacheEntry {
	/**
	 * One shared reference to null stands for "no bitmap yet", so get() returns null until
	 * bitmapRef is replaced.
	 */
	private static final WeakReference emptyRef = new WeakReference(null);
	ArrayList callbacks;
	WeakReference bitmapRef;
	String key;

	public BitmapCacheEntry(String url) {
		this.callbacks = new ArrayList();
		this.bitmapRef = emptyRef;
		this.key = url;
	}
}
