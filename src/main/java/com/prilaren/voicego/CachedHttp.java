/*
 * Gives static access to an HTTP fetch backed by a shared SQLite cache. init adds a reference and
 * creates the cache and connectivity manager if they are missing, and release drops a reference
 * and closes the cache once the count reaches zero. load serves a cached body when there is one.
 * Otherwise it fetches the URL and derives a lifetime from a Cache-Control max-age, falling back
 * by content type, and stores the body if that lifetime is positive. Failures reach the caller as
 * an undeclared ResponseException.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.params.HttpParams;

public final class CachedHttp {
	private static HttpCacheHelper cache;
	private static ConnectivityManager connectivity;
	private static DisplayMetrics displayMetrics;
	private static int refCount = 0;
	/**
	 * With zero, non-image responses without max-age are never stored, because only lifetimes
	 * above zero are put.
	 */
	private static int defaultAge = 0;
	/**
	 * Lifetime in seconds for image responses that carry no usable max-age.
	 */
	private static int imageMaxAge = 0x93a80;
	private static HttpParams params = null;
	
	/**
	 * Accepts only a value that starts with "max-age=" and parses the rest as seconds.
	 * "max-age=60" gives 60, while "no-cache, max-age=60", a non-numeric rest or a missing header
	 * gives -1.
	 */
	private static long parseMaxAge(Header header) {
        if (header == null)
            return -1L;
        String headerValue = header.getValue();
        if (headerValue.startsWith("max-age=")) {
            String maxAge = headerValue.substring(8);
            try {
                return Long.parseLong(maxAge);
            } catch (NumberFormatException _ex) {
                return -1L;
            }
        } else {
            return -1L;
        }
    }

    public static void release() {
        // Calls beyond the number of init calls are ignored, so the count never goes below zero.
        if (refCount > 0) {
            refCount--;
            if (refCount <= 0) {
                if (cache != null) {
                    cache.close();
                    cache = null;
                }
                connectivity = null;
            }
        }
    }

    public static void init(Context context) {
        // Built on the application context rather than the context passed in; a later init reuses
        // the existing cache.
        if (cache == null)
            cache = new HttpCacheHelper(context.getApplicationContext());
        if (connectivity == null)
            connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Overwritten on every init, so image loaders use the metrics from the latest call.
        displayMetrics = context.getResources().getDisplayMetrics();
        refCount++;
    }

    public static byte[] load(String url, boolean cacheOnly) {
        try {
            byte[] data = null;
            if (cache != null) {
                data = cache.get(url);
                if (data != null)
                    return data;
            }
            // With cacheOnly, a miss or an absent cache returns null without touching the network.
            if (cacheOnly)
                return null;
            HttpResponse httpResponse = HttpUtil.fetch(url);
            data = HttpUtil.readEntity(httpResponse.getEntity());
            long maxAgeSeconds = parseMaxAge(httpResponse.getFirstHeader("Cache-Control"));
            if (maxAgeSeconds < 0L) {
                Header header = httpResponse.getFirstHeader("Content-Type");
                if (header != null && header.getValue().startsWith("image"))
                    maxAgeSeconds = imageMaxAge;
                else
                    maxAgeSeconds = defaultAge;
            }
            // For example, max-age 60 gives 60000 ms, so the entry expires 60 seconds after now.
            long maxAgeMillis = maxAgeSeconds * 1000L;
            if (maxAgeMillis > 0L && cache != null)
                cache.put(url, maxAgeMillis + System.currentTimeMillis(), data);
            return data;
        } catch (Exception exception) {
            // A ResponseException passes through unchanged; any other failure, checked or not, is
            // wrapped in one.
            if (exception instanceof ResponseException)
                throw rethrow(exception);
            throw rethrow(new ResponseException(exception));
        }
    }

    public static ImageLoader createImageLoader() {
        // Before any init the metrics are null.
        return new ImageLoader(displayMetrics);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
    
}
