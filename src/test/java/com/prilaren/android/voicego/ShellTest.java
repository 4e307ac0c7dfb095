/*
 * Robolectric tests of the whole shell, run through AppDriver against PartnerServer. They cover
 * registration and the splash at start, the loading indicator, input blocking and the 10 s
 * timeout, error pages and back, the menu, exit, bookmarks, history, the about page and settings.
 * Helpers read the shown views, tap links, advance the main looper's clock and wait for
 * outstanding fetches.
 */
package com.prilaren.android.voicego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilaren.android.voicego.notification.C2dmReceiver;
import com.prilaren.standin.PartnerServer;
import com.prilaren.standin.StandInWebView;
import com.prilaren.voicego.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** J1-J9: the start, page loading, back, menu, exit and the screens of the shell. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	/**
	 * Pages packed with the app as assets; HOME is the page the start puts on top.
	 */
	static final String HOME = "file:///android_asset/web/main.htm", SECOND = "file:///android_asset/web/second.htm";
	/**
	 * tapSlow appends a double, so tapSlow(app, 4) asks for delay=4.0.
	 */
	static final String SLOW = "http://mobile.partner.example/Partner3/slow.htm?delay=";

	static long registrations() {
		// Counts matching requests in PartnerServer's log, which spans the whole run, so tests
		// compare a count taken before with one taken after.
		return PartnerServer.requests().stream().filter(r -> r.contains("registerpartner3")).count();
	}

	/** The controller's container: it draws the splash overlay until a page is attached. */
	static boolean splashShown(AppDriver app) {
		// The container is the first child of the content view; it draws only while willNotDraw is
		// false.
		return !((ViewGroup) app.activity.findViewById(android.R.id.content)).getChildAt(0).willNotDraw();
	}

	static String title(AppDriver app) {
		return ((TextView) app.top().getView().findViewById(android.R.id.title)).getText().toString();
	}

	static ProgressBar indicator(AppDriver app) {
		return AppDriver.find(app.activity.getWindow().getDecorView(), ProgressBar.class);
	}

	/** Taps a link to a page the server stand-in answers after some seconds, and lets a second pass. */
	static void tapSlow(AppDriver app, double seconds) {
		AppDriver.engine(app.webView()).tap(SLOW + seconds);
		// With the delays of 1 and 4 used here, the load is still running after this second, as
		// the Stop menu item and the indicator checks show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Ten seconds after the home page has loaded the start is over (BrowserController.finishStart). */
	static void settle() {
		// Twelve seconds leaves a margin of two beyond the ten in which the start ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
	}

	/** Waits for the stand-in engine's outstanding fetches, so none spills into another test. */
	static void drain(AppDriver app) {
		// At most 20 idle rounds, so a fetch that never ends cannot hang the test.
		for (int i = 0; i < 20 && StandInWebView.pending.get() > 0; i++)
			app.idle();
	}

	/** A person's tap in the middle of the page: does it reach the page? */
	static boolean touchReaches(AppDriver app) {
		View view = app.top().getView();
		boolean[] reached = { false };
		// Replaces any touch listener on the page view; it only records that the events arrived.
		view.setOnTouchListener((v, e) -> reached[0] = true);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// The center of the page view in window coordinates, from its location plus half its size.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// Sent through the activity, so whatever the activity puts in front of the page during a
		// load is in the path.
		app.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		app.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		return reached[0];
	}

	static List<String> menuTitles(AppDriver app) {
		RoboMenu menu = app.menu();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++)
			titles.add(menu.getItem(i).getTitle().toString());
		return titles;
	}

	static String message(AppDriver app) {
		// String.valueOf turns a missing message into the text null instead of throwing.
		return String.valueOf(shadowOf((AlertDialog) app.dialog()).getMessage());
	}

	static List<String> rows(AppDriver app) {
		ListView list = AppDriver.find(app.top().getView(), ListView.class);
		List<String> texts = new ArrayList<>();
		// Reads only the row views that exist as children of the list, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++)
			texts.add(((TextView) list.getChildAt(i).findViewById(R.id.my_list_activity_item_text)).getText().toString());
		return texts;
	}

	static void deleteRow(AppDriver app, int row) {
		ListView list = AppDriver.find(app.top().getView(), ListView.class);
		// The row's icon is the delete control; the click opens a confirmation that later button
		// taps answer.
		list.getChildAt(row).findViewById(R.id.my_list_activity_item_icon).performClick();
		app.idle();
	}

	@Test
	public void startRegistersOnceThenShowsTheHomePageInPlaceOfTheSplash() {
		long before = registrations();
		AppDriver app = AppDriver.start();
		// Exactly one registration request for this start.
		assertEquals(before + 1, registrations());
		// The uid PartnerServer hands out for the device identity the requests carry.
		String uid = PartnerServer.uid("a1b2c3d4e5f60718");
		assertEquals(uid, DeviceInfo.getStoredUid(app.activity));
		assertTrue(PartnerServer.requests().contains(
				"GET /Partner3/registerpartner3.php?provider=Partner.Android&identity=a1b2c3d4e5f60718"));
		assertEquals(HOME, ((BrowserHost) app.top()).getName());
		assertNull(app.top().getPrevious());
		assertFalse(splashShown(app));
		assertEquals("Partner", title(app));
		assertTrue(app.top().getView().findViewById(R.id.button_right_default).isShown());
		// The uid sits right after the " VoiceGO!(" marker in the web view's user agent.
		assertTrue(app.webView().getSettings().getUserAgentString().contains(" VoiceGO!(" + uid + ";"));
		settle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getRequestedOrientation());
		AppDriver again = AppDriver.start();
		// A second start in the same run sends no new registration.
		assertEquals(before + 1, registrations());
		assertEquals(HOME, ((BrowserHost) again.top()).getName());
	}

	@Test
	public void refusedRegistrationKeepsTheSplashUnderTheExitDialog() {
		// Makes PartnerServer refuse registration; the finally block turns this off again, so
		// later tests can register.
		PartnerServer.setRefusing(true);
		try {
			AppDriver app = AppDriver.start();
			// Without registration no page is put up, so the splash remains under the dialog.
			assertNull(app.top());
			assertTrue(splashShown(app));
			assertEquals("This device could not be registered with the server.", message(app));
			assertTrue(app.button("Exit"));
			assertTrue(app.activity.isFinishing());
		} finally {
			PartnerServer.setRefusing(false);
		}
	}

	@Test
	public void loadingShowsTheIndicatorBlocksInputAndTimesOutAfterTenSeconds() {
		AppDriver app = AppDriver.start();
		assertEquals(View.INVISIBLE, indicator(app).getVisibility());
		assertTrue(touchReaches(app));
		// Settled first, so the timeout below comes after the start.
		settle();
		long tapped = SystemClock.uptimeMillis();
		tapSlow(app, 4);
		assertEquals(View.VISIBLE, indicator(app).getVisibility());
		assertFalse(touchReaches(app));
		assertTrue(app.idleUntil(() -> app.dialog() != null));
		// Whole seconds since the tap, so anything from 10.0 to 10.999 s passes; for example, 10.4
		// s gives 10.
		assertEquals(10, (SystemClock.uptimeMillis() - tapped) / 1000);
		assertEquals("The connection timed out. The app will close.", message(app));
		// The indicator hides once the timeout dialog appears.
		assertEquals(View.INVISIBLE, indicator(app).getVisibility());
		app.button("OK");
		assertFalse(app.activity.isFinishing()); // only a timeout while the app starts closes it
		assertTrue(touchReaches(app));
		drain(app);
	}

	@Test
	public void loadErrorShowsTheErrorPageAndBackWalksTheWebHistoryThenFinishes() {
		AppDriver app = AppDriver.start();
		app.tap(SECOND);
		// A missing asset gives the error page in the same BrowserHost.
		app.tap("file:///android_asset/web/missing.htm");
		BrowserHost page = (BrowserHost) app.top();
		assertEquals("Page not available", page.getDescription());
		assertEquals("Page not available", title(app));
		// Back walks the web history inside this page, not the page stack, so SECOND comes first.
		app.back();
		assertEquals(SECOND, page.getName());
		assertTrue(app.button("Back")); // the title bar's default right button
		assertEquals(HOME, page.getName());
		assertFalse(app.activity.isFinishing());
		app.back();
		// At the start of the web history, back finishes the activity.
		assertTrue(app.activity.isFinishing());
		AppDriver again = AppDriver.start();
		tapSlow(again, 1); // while the app is still starting, back leaves it
		again.back();
		assertTrue(again.activity.isFinishing());
		drain(again);
		AppDriver later = AppDriver.start();
		settle();
		tapSlow(later, 1); // later it stops the load and stays
		later.back();
		assertFalse(((BrowserHost) later.top()).isLoading());
		assertEquals(View.INVISIBLE, indicator(later).getVisibility());
		assertFalse(later.activity.isFinishing());
		drain(later);
	}

	@Test
	public void menuOfAWebPageFollowsPartnerSitesSwitches() {
		AppDriver app = AppDriver.start();
		// PartnerSite switches off bookmarks, history, settings and help
		assertEquals(List.of("Reload", "Home", "Exit"), menuTitles(app));
		((RoboMenuItem) app.menu().getItem(0)).click();
		// Reload shows the indicator until the looper runs the load to its end.
		assertEquals(View.VISIBLE, indicator(app).getVisibility());
		app.idle();
		assertEquals(View.INVISIBLE, indicator(app).getVisibility());
		tapSlow(app, 1);
		// While a load runs, Reload becomes Stop.
		assertEquals(List.of("Stop", "Home", "Exit"), menuTitles(app));
		BrowserHost page = (BrowserHost) app.top();
		assertTrue(app.menu("Stop"));
		assertFalse(page.isLoading());
		assertEquals(View.INVISIBLE, indicator(app).getVisibility());
		drain(app);
		app.tap(SECOND);
		assertTrue(app.menu("Home"));
		assertEquals(HOME, ((BrowserHost) app.top()).getName());
		// Home opens the home page as a new page above the current one rather than going back.
		assertSame(page, app.top().getPrevious());
	}

	@Test
	public void exitAsksFirstOkFinishesCancelStays() {
		AppDriver app = AppDriver.start();
		assertTrue(app.menu("Exit"));
		assertEquals("Partner will be closed.", message(app));
		app.button("Cancel");
		assertFalse(app.activity.isFinishing());
		app.menu("Exit");
		app.button("OK");
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void bookmarksAddOpenDeleteClearAndKeepThemInTheirFile() {
		AppDriver app = AppDriver.start();
		BrowserController browser = app.activity.browser;
		// PartnerSite's hasBookmarks() is off, so showBookmarks() shows nothing: the screen is made
		// as BrowserController does when it is on, on the running app's controller.
		browser.bookmarkList = new History(app.activity, "Bookmark", Integer.MAX_VALUE);
		// Opens the bookmark screen for whatever page is on top. The list it edits was given
		// Integer.MAX_VALUE as its maximum, so it has no practical cap.
		Runnable open = () -> {
			BrowserHost top = (BrowserHost) app.top();
			new BookmarkScreen(browser.getHost(), browser.bookmarkList, new HistoryEntry(top.getDescription(), top.getName(),
					top.getType()), new BookmarkListener(browser)).show();
			app.idle();
		};
		open.run();
		assertTrue(app.button("Add bookmark"));
		EditText edit = AppDriver.find(app.dialog().getWindow().getDecorView(), EditText.class);
		// The suggested name is the page's description.
		assertEquals("Partner", edit.getText().toString());
		edit.setText("My home");
		app.button("OK");
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("My home"), rows(app));
		// The add button is disabled once the current page is in the list.
		assertFalse(((Button) app.top().getView().findViewById(R.id.bookmark_button)).isEnabled());
		app.back();
		app.tap(SECOND);
		open.run();
		app.button("Add bookmark");
		app.button("OK");
		// Newest first: the second page's bookmark sits above My home.
		assertEquals(List.of("Partner: second page", "My home"), rows(app));
		assertTrue(app.button("My home"));
		assertTrue(app.top() instanceof BrowserHost);
		assertEquals(HOME, ((BrowserHost) app.top()).getName());
		// A fresh History on the same name reads both entries back from the file.
		assertEquals(2, new History(app.activity, "Bookmark", 9).size());
		open.run();
		deleteRow(app, 0);
		// Row 0 is the newest entry, the second page.
		assertEquals("Delete \"Partner: second page\" ?", message(app));
		app.button("Cancel");
		assertEquals(2, rows(app).size());
		deleteRow(app, 0);
		app.button("OK");
		assertEquals(List.of("My home"), rows(app));
		app.menu("Clear all");
		assertEquals("Delete all entries?", message(app));
		app.button("OK");
		assertEquals(List.of(), rows(app));
		// Clearing an empty list shows a toast instead of asking.
		app.menu("Clear all");
		assertEquals("All entries deleted.", ShadowToast.getTextOfLatestToast());
		app.back();
		// Clearing also emptied the file.
		assertTrue(new History(app.activity, "Bookmark", 9).isEmpty());
	}

	@Test
	public void historyListsOpensAndIsKeptAcrossARestart() {
		AppDriver app = AppDriver.start();
		BrowserController browser = app.activity.browser;
		// PartnerSite's hasHistory() is off, so neither addHistoryEntry nor showHistory() do anything:
		// the entries are recorded and the screen is made as BrowserController does when it is on.
		History history = new History(app.activity, "History", 100);
		history.addEntry(new HistoryEntry("Partner: second page", SECOND, BrowserController.PRILAREN_ICON));
		// Added last, so Partner is listed first after the restart.
		history.addEntry(new HistoryEntry("Partner", HOME, BrowserController.PRILAREN_ICON));
		history.save(); // as BrowserController.pause does
		// The activity is torn down before the restart, so the list can only come from the file.
		app.controller.pause().stop().destroy();
		app = AppDriver.start();
		history = new History(app.activity, "History", 100);
		new HistoryScreen(app.activity.browser.getHost(), history, new HistoryScreenListener(app.activity.browser)).show();
		app.idle();
		assertEquals(List.of("Partner", "Partner: second page"), rows(app));
		assertTrue(app.button("Partner: second page"));
		assertTrue(app.top() instanceof BrowserHost);
		assertEquals(SECOND, ((BrowserHost) app.top()).getName());
		// The page opened from history has no page under it.
		assertNull(app.top().getPrevious());
	}

	@Test
	public void aboutPageShowsTheManifestVersionAndItsLinksOpen() throws Exception {
		AppDriver app = AppDriver.start();
		Object home = app.top();
		// PartnerSite's hasHelp() is off, so the menu has no Help: the page is made as
		// HelpMenuListener does, on the running app's controller.
		new AboutPage(app.activity.browser).show();
		app.idle();
		assertTrue(app.top() instanceof AboutPage);
		assertEquals("file:///android_asset/help/about.htm", app.webView().getUrl());
		// The about page's script object named info reports the version.
		VersionProvider info = (VersionProvider) AppDriver.engine(app.webView()).getJavascriptInterface("info");
		assertEquals(app.activity.getPackageManager().getPackageInfo(app.activity.getPackageName(), 0).versionName,
				info.getAppVersion());
		assertEquals("1.0.0", info.getAppVersion());
		assertEquals(List.of("Home", "Exit"), menuTitles(app));
		app.tap(SECOND);
		assertEquals(SECOND, ((BrowserHost) app.top()).getName());
		app.back();
		// Back from the linked page returns to the about page, and once more to home.
		assertTrue(app.top() instanceof AboutPage);
		app.back();
		assertSame(home, app.top());
	}

	@Test
	public void settingsTogglePushAndTheFontSizePagesUse() {
		AppDriver app = AppDriver.start();
		// PartnerSite's hasSettings() is off, so the menu has no Settings: they are opened as
		// PreferencesMenuListener does, on the running app's controller.
		app.activity.browser.openSettings();
		// openSettings starts the settings for a result; the intent is taken from the shadow to
		// build the activity.
		Intent sent = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, sent).setup().get();
		ListView list = settings.getListView();
		// the font size list is behind showNotifications(), which PartnerSite switches off
		assertEquals(1, list.getCount());
		assertTrue(C2dmReceiver.isEnabled(settings));
		// Clicking the only row toggles the push checkbox, which switches push off.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertFalse(C2dmReceiver.isEnabled(settings));
		// the font size as FontSizePreferences' list sets it when shown
		android.preference.ListPreference sizes = new android.preference.ListPreference(settings);
		String[] names = settings.getResources().getStringArray(R.array.font_size_name);
		sizes.setEntries(names);
		sizes.setEntryValues(names);
		// The change is applied as the listener would receive it from the list, with Largest as
		// the new value.
		new FontSizeChangeListener(new DeviceInfo(settings), settings.getResources().getIntArray(R.array.font_size_value))
				.onPreferenceChange(sizes, "Largest");
		settings.finish();
		app.controller.pause();
		// The result arrives while the app is paused; after resume, the web view has the new size.
		shadowOf(app.activity).receiveResult(sent, Activity.RESULT_OK, null);
		app.controller.resume();
		app.idle();
		assertEquals(22, app.webView().getSettings().getDefaultFontSize());
	}
}
