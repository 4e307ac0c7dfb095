package com.prilaren.voicego;

import android.graphics.Bitmap;

import java.util.Iterator;

final class LoaderThread extends Thread {

	final ImageLoader owner;

	LoaderThread(ImageLoader owner) {
		this.owner = owner;
		this.start();
	}

	public final void run() {
		while (true) {
			if (owner.loadCount > 20) {
				synchronized (owner.cache) {
					Iterator iter = owner.cache.values().iterator();
					while (iter.hasNext()) {
						BitmapCacheEntry entry = (BitmapCacheEntry)iter.next();
						if (entry.bitmapRef.get() == null && entry.callbacks.size() <= 0) {
							iter.remove();
						}
					}
				}
				owner.loadCount = 0;
			}
			BitmapCacheEntry entry;
			synchronized (owner.pending) {
				if (owner.pending.size() <= 0) {
					owner.loaderThread = null;
					return;
				}
				entry = (BitmapCacheEntry)owner.pending.pop();
				owner.loadCount++;
			}
			try {
				Bitmap bitmap = (Bitmap)entry.bitmapRef.get();
				if (bitmap == null) {
					byte[] resp = CachedHttp.load(entry.key, false);
					bitmap = owner.decode(resp);
				}
				owner.deliver(entry, bitmap, false);
			} catch (Exception e) {
				owner.deliver(entry, null, false);
			}
		}
	}
}
