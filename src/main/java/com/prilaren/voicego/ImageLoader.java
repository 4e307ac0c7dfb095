package com.prilaren.voicego;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

public final class ImageLoader {

	// Singleton
	private static ImageLoader sharedInstance;
	private Handler handler = new Handler();
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	Hashtable cache = new Hashtable();
	Stack pending = new Stack();
	int loadCount = 0;
	Thread loaderThread;

	public ImageLoader(DisplayMetrics metrics) {
		this.decodeOptions.inDensity = 160;
		this.decodeOptions.inTargetDensity = metrics.densityDpi;
	}

	final Bitmap decode(byte[] data) {
		return BitmapFactory.decodeStream(new ByteArrayInputStream(data), new Rect(), decodeOptions);
	}

	public static ImageLoader getInstance() {
		if (sharedInstance == null) {
			sharedInstance = CachedHttp.createImageLoader();
		}
		return sharedInstance;
	}

	final void deliver(BitmapCacheEntry entry, Bitmap bitmap, boolean sync) {
		ArrayList callbacks;
		synchronized (entry) {
			if (bitmap != null) {
				entry.bitmapRef = new WeakReference(bitmap);
			} else {
				bitmap = (Bitmap)entry.bitmapRef.get();
			}
			if (entry.callbacks.size() <= 0) {
				return;
			}
			callbacks = entry.callbacks;
			entry.callbacks = new ArrayList();
		}
		BitmapDispatcher dispatcher = new BitmapDispatcher(callbacks, bitmap, entry.key);
		if (sync) {
			dispatcher.run();
		} else {
			handler.post(dispatcher);
		}
	}

	public final void load(String url, BitmapCallback cb) {
		byte[] response = null;
		BitmapCacheEntry entry = (BitmapCacheEntry)cache.get(url);
		if (entry == null) {
			synchronized (cache) {
				entry = (BitmapCacheEntry)cache.get(url);
				if (entry == null) {
					entry = new BitmapCacheEntry(url);
					cache.put(url, entry);
				}
			}
		}
		synchronized (entry) {
			entry.callbacks.add(cb);
		}
		Bitmap bitmap = (Bitmap)entry.bitmapRef.get();
		if (bitmap != null) {
			this.deliver(entry, bitmap, true);
		} else {
			try {
				response = CachedHttp.load(entry.key, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				this.deliver(entry, decode(response), true);
			} else {
				synchronized (pending) {
					pending.push(entry);
					if (loaderThread == null || !loaderThread.isAlive()) {
						loaderThread = new LoaderThread(this);
					}
				}
			}
		}
	}
}
