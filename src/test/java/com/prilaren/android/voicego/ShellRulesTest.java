/*
 * Robolectric tests of the shell's rules. History keeps one entry per URL, newest first and
 * capped, survives a save and reload, and reads an older text file.
 * FontSizePreferences.findSizeIndex is reached by reflection, and DeviceInfo's user agent fields
 * are checked. Through a running app, the tests also drive the page controller's result routing,
 * its page stack and the timing of the back key.
 */
package com.prilaren.android.voicego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.prilaren.voicego.Page;
import com.prilaren.voicego.PageController;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The rules the shell's jobs rest on: History, font sizes, the user agent, the page stack. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {
	/**
	 * Flattens each entry, index 0 first, to text|url|icon, so a whole list compares in one
	 * assertion.
	 */
	static List<String> entries(History history) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < history.size(); i++) {
			HistoryEntry e = history.getEntry(i);
			out.add(e.text + "|" + e.url + "|" + e.icon);
		}
		return out;
	}

	@Test
	public void historyKeepsOneEntryPerPhraseNewestFirstUpToItsMaximumAndReadsItsOldTextFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		History history = new History(context, "Rules", 3);
		history.addEntry(new HistoryEntry("A", "a", (byte) 1));
		history.addEntry(new HistoryEntry("B", "b", (byte) 2));
		history.addEntry(new HistoryEntry("C", "c", (byte) 3));
		// Same url "a" as the first entry but with new text: the old entry goes and the new one is
		// placed first, so the count stays 3.
		history.addEntry(new HistoryEntry("A again", "a", (byte) 0));
		assertEquals(List.of("A again|a|0", "C|c|3", "B|b|2"), entries(history));
		// A fourth url over the maximum of 3 drops the oldest, B, and the null text reads back as
		// empty.
		history.addEntry(new HistoryEntry(null, "d", (byte) 1));
		assertEquals(List.of("|d|1", "A again|a|0", "C|c|3"), entries(history));
		history.save();
		assertEquals(entries(history), entries(new History(context, "Rules", 3)));
		// The older format is plain lines, a title followed by its url. The trailing title without
		// a url is dropped, and the icons read as 0.
		try (FileOutputStream out = context.openFileOutput("Old", 0)) {
			out.write("Old title\nhttp://old.example/\nSecond\nhttp://second.example/\nno phrase\n".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(List.of("Old title|http://old.example/|0", "Second|http://second.example/|0"),
				entries(new History(context, "Old", 10)));
		// A name with no file gives an empty history.
		assertTrue(new History(context, "None", 10).isEmpty());
	}

	@Test
	public void fontSizeIndexIsTheLargestSizeNotAboveTheGivenOne() throws Exception {
		// findSizeIndex is private and static, so it is called by reflection with a null receiver.
		Method find = FontSizePreferences.class.getDeclaredMethod("findSizeIndex", int[].class, int.class);
		find.setAccessible(true);
		int[] sizes = { 12, 14, 16, 18, 22 };
		// Worked pairs: 15 lies between 14 and 16 and gives index 1 (size 14); 8 is below every
		// size yet still gives 0; 40 is above all of them and gives the last index, 4.
		int[] given = { 8, 12, 15, 16, 21, 40 }, expected = { 0, 0, 1, 2, 3, 4 };
		for (int i = 0; i < given.length; i++)
			assertEquals("size " + given[i], expected[i], find.invoke(null, sizes, given[i]));
	}

	@Test
	public void userAgentCarriesUidDeviceVersionScreenFeaturesSiteAndLocale() {
		Context context = RuntimeEnvironment.getApplication();
		VoiceGoApp.initVersion(context);
		DeviceInfo info = new DeviceInfo(context);
		// Expected layout: extra info, then " VoiceGO!(" and uid;device;version;width x
		// height,density;feature flags;site name;locale). Before any setter runs, the extra info
		// and the uid are empty.
		String device = Build.MODEL + "/Android " + Build.VERSION.RELEASE;
		// the maps add-on is there and the manifest asks for the camera: every feature flag is on
		assertEquals(" VoiceGO!(;" + device + ";1.0.0;320x470,1.0;11111111111111111111;Partner;en-US)", info.getUserAgent());
		info.setUid("P3U000042");
		info.setScreenSize(480, 800);
		info.setExtraInfo("Mozilla/5.0");
		assertEquals("Mozilla/5.0 VoiceGO!(P3U000042;" + device + ";1.0.0;480x800,1.0;11111111111111111111;Partner;en-US)",
				info.getUserAgent());
		// setUid also stores the uid, where the static getStoredUid reads it back.
		assertEquals("P3U000042", DeviceInfo.getStoredUid(context));
	}

	@Test
	public void pageStackActivityResultsAndTheBackKey() throws Exception {
		AppDriver app = AppDriver.start();
		PageController pages = (PageController) app.activity.browser.getHost();
		List<String> results = new ArrayList<>();
		// Each call takes the next request code, 1 then 2, and keeps its callback until the
		// matching result comes.
		pages.startActivityForResult(new Intent("first"), (code, data) -> results.add("first " + code));
		pages.startActivityForResult(new Intent("second"), (code, data) -> results.add("second " + code));
		List<String> codes = new ArrayList<>();
		for (ShadowActivity.IntentForResult sent; (sent = shadowOf(app.activity).getNextStartedActivityForResult()) != null;)
			codes.add(sent.intent.getAction() + " " + sent.requestCode);
		// Sorted, so the check does not depend on the order in which the shadow returns started
		// intents.
		assertEquals(List.of("first 1", "second 2"), codes.stream().sorted().toList());
		pages.dispatchActivityResult(2, Activity.RESULT_OK, null);
		pages.dispatchActivityResult(2, Activity.RESULT_OK, null); // delivered once
		pages.dispatchActivityResult(7, Activity.RESULT_OK, null); // unknown code
		pages.dispatchActivityResult(1, Activity.RESULT_CANCELED, null);
		// The codes are Android's RESULT_OK (-1) and RESULT_CANCELED (0). Each callback ran once,
		// in the order its result was dispatched.
		assertEquals(List.of("second -1", "first 0"), results);

		Page home = app.top(), a = new Page(pages), b = new Page(pages);
		a.show();
		b.show();
		assertSame(b, pages.getTopPage());
		assertSame(a, b.getPrevious());
		assertSame(home, a.getPrevious());
		assertTrue(b.isStarted());
		// Only the page on top is started; the pages below it are not.
		assertFalse(home.isStarted() || a.isStarted());
		a.closeWithTransition(); // a and the pages above it go
		assertSame(home, pages.getTopPage());
		assertFalse(a.isAttached() || b.isAttached());
		// Closing pages down to home starts home again.
		assertTrue(home.isStarted());
		Page c = new Page(pages);
		c.navigateTo(b, null); // b is closed: c goes above the top page, and closing c goes back to it
		assertSame(home, c.getPrevious());
		c.closeWithTransition();
		assertSame(home, pages.getTopPage());
		assertFalse(b.isAttached());

		a.show();
		b.show();
		// Waits past the 100 ms window in which a repeated back press is ignored.
		Thread.sleep(120);
		back(app);
		back(app); // within 100 ms of the last press: ignored
		assertSame(a, pages.getTopPage());
		Thread.sleep(120);
		key(app, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK); // a release without its press
		key(app, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		key(app, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU); // another key drops the press
		key(app, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// None of these three events is a full press and release of back, so the top page stays.
		assertSame(a, pages.getTopPage());
		app.back();
		assertSame(home, pages.getTopPage());
		assertFalse(app.activity.isFinishing());

		BrowserHost loading = new BrowserHost(app.activity.browser);
		loading.stopLoading(); // its load is stopped before it is shown: it leaves the activity's views
		loading.show();
		assertSame(loading, pages.getTopPage());
		assertEquals(View.VISIBLE, loading.getView().getVisibility());
	}

	/**
	 * One full back press: key down, then key up.
	 */
	static void back(AppDriver app) {
		key(app, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		key(app, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
	}

	static void key(AppDriver app, int action, int code) {
		app.activity.dispatchKeyEvent(new KeyEvent(action, code));
	}
}
