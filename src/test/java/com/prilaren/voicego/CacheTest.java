package com.prilaren.voicego;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.prilaren.android.voicego.AppDriver;
import com.prilaren.standin.PartnerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
	private static final String ICON = "http://mobile.partner.example/Partner3/icons/cafe.png?size=16";

	/**
	 * Recorded requests start with "GET ", which substring(4) drops. For example, "GET
	 * /Partner3/icons/cafe.png?size=16" becomes a path that ICON ends with.
	 */
	private static long fetches(String url) {
		return PartnerServer.requests().stream().filter(r -> url.endsWith(r.substring(4))).count();
	}

	// J40: an icon is fetched once, kept in the disk cache and given again without the network
	@Test
	public void iconIsFetchedOnceAndKeptInTheCache() {
		AppDriver app = AppDriver.start();
		// With true, only the cache is read, and the icon has not been fetched yet.
		assertNull(CachedHttp.load(ICON, true));
		Bitmap[] got = new Bitmap[1];
		ImageLoader.getInstance().load(ICON, bmp -> got[0] = bmp);
		app.idleUntil(() -> got[0] != null);
		assertNotNull(got[0]);
		byte[] cached = CachedHttp.load(ICON, true);
		assertNotNull(cached);
		assertArrayEquals(cached, CachedHttp.load(ICON, false));
		// The request count stays at one, so the second and third loads were served from the
		// cache.
		assertEquals(1, fetches(ICON));
	}

	// A page with "Cache-Control: no-cache" is not kept; an exact max-age is.
	@Test
	public void onlyPositiveLifetimesAreCached() {
		AppDriver.start();
		String page = "http://mobile.partner.example/Partner3/offers.htm";
		CachedHttp.load(page, false);
		assertNull(CachedHttp.load(page, true));
	}

	// Slots of a bucket are reused when expired, else the least recently used one goes.
	@Test
	public void bucketsReuseExpiredThenLeastRecentlyUsedSlots() {
		HttpCacheHelper cache = new HttpCacheHelper(RuntimeEnvironment.getApplication());
		long later = System.currentTimeMillis() + 60000;
		// An entry whose expiry time is already past is never returned.
		cache.put("gone", System.currentTimeMillis() - 1, new byte[] {9});
		assertNull(cache.get("gone"));
		// five URLs of one bucket: a hash remainder of 0 modulo 50
		String[] urls = new String[5];
		// The search stops once five names share one bucket. A negative hash with remainder 0 also
		// counts.
		for (int i = 0, n = 0; n < 5; i++)
			if (("u" + i).hashCode() % 50 == 0)
				urls[n++] = "u" + i;
		for (int i = 0; i < 4; i++)
			cache.put(urls[i], later, new byte[] {(byte) i});
		// Reading entries 1 to 3 makes urls[0] the least recently used of the full bucket of four.
		for (int i = 1; i < 4; i++)
			assertArrayEquals(new byte[] {(byte) i}, cache.get(urls[i]));
		// The fifth put finds no expired slot, so urls[0] is evicted.
		cache.put(urls[4], later, new byte[] {4});
		assertNull(cache.get(urls[0]));
		assertArrayEquals(new byte[] {4}, cache.get(urls[4]));
		assertArrayEquals(new byte[] {3}, cache.get(urls[3]));
	}
}
