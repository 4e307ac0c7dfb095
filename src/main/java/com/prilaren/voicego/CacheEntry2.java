package com.prilaren.voicego;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class CacheEntry2 {
	private static final WeakReference emptyRef = new WeakReference(null);
	ArrayList callbacks;
	WeakReference bitmapRef;
	String key;

	public CacheEntry2(String url) {
		this.callbacks = new ArrayList();
		this.bitmapRef = emptyRef;
		this.key = url;
	}
}
