/*
 * Tests the rules the cybai: actions rest on: link parsing, URL building and resolving, multi-page
 * back steps, script quoting and time parsing, accepted callback names, and the clamping done by
 * the hour picker. It reuses ActionsTest's URLs and helpers. The static helpers in
 * BrowserController, UrlResolver and ScriptUtils are called directly, and everything else goes
 * through the running app.
 */
package com.prilaren.voicego;

import static com.prilaren.voicego.ActionsTest.HOME;
import static com.prilaren.voicego.ActionsTest.PAGE;
import static com.prilaren.voicego.ActionsTest.SECOND;
import static com.prilaren.voicego.ActionsTest.enc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.prilaren.android.voicego.AppDriver;
import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.VoiceGO;
import com.prilaren.standin.StandInWebView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

/** The rules the cybai: actions rest on: parsing, URLs, back steps, scripts, names, clamps. */
@RunWith(RobolectricTestRunner.class)
public class ActionRulesTest {
	/**
	 * JUnit makes a new instance for every test method, so each test starts its own app through
	 * this initializer.
	 */
	AppDriver app = AppDriver.start();

	String url() {
		return app.webView().getUrl();
	}

	/**
	 * Returns null when no dialog is open; several asserts use that null to prove that nothing was
	 * shown.
	 */
	String message() {
		AlertDialog d = (AlertDialog) app.dialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/**
	 * Depth-first search of the view tree that stops at the first TimePicker found, or returns
	 * null if there is none.
	 */
	static TimePicker picker(View v) {
		if (v instanceof TimePicker)
			return (TimePicker) v;
		TimePicker found = null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = picker(((ViewGroup) v).getChildAt(i));
		return found;
	}

	/**
	 * Idling after dismiss lets the close run before the next tap.
	 */
	void dismiss() {
		app.dialog().dismiss();
		app.idle();
	}

	@Test
	public void cybaiLinksAreParsedOnceAndUnknownOrRefusedActionsSaySo() throws Exception {
		// The scheme and the action name match in any case. The "junk" pair with no '=' and the
		// "=x" pair with an empty name are skipped, and %3D and %26 decode to '=' and '&'.
		app.tap("CYBAI:Alert?junk&=x&message=a%3Db%26c&title=");
		assertEquals("a=b&c", message());
		dismiss();
		Map<String, String> p = new LinkedHashMap<>();
		p.put("message", "50% + 'x' & y=z");
		String built = BrowserController.buildCybaiUrl("alert", p.entrySet());
		assertTrue(built, built.startsWith("cybai:alert?message="));
		// The built link round-trips the '%', '+', quote, '&' and '=' characters unchanged.
		app.tap(built);
		assertEquals("50% + 'x' & y=z", message());
		dismiss();
		// With no parameters, no '?' is added.
		assertEquals("cybai:goHome", BrowserController.buildCybaiUrl("goHome", new LinkedHashMap<>().entrySet()));
		app.tap("cybai:noSuchAction?message=x");
		// An unknown action shows nothing and leaves the page as it was.
		assertNull(app.dialog());
		assertEquals(HOME, url());
		app.tap("cybai:setIdleTimeout?url=x");
		// setIdleTimeout without a time shows no message, while alert without a message (below)
		// shows parameter_fail.
		assertNull(app.dialog());
		// The bridge takes the action and its params as a script object, matches 'Alert' to the
		// alert action and keeps '+' as a literal plus.
		ActionsTest.bridge(app, "cybAI", "doAction", "{action:'Alert',params:{message:'a+b'}}");
		app.idle();
		assertEquals("a+b", message());
		dismiss();
		app.tap("cybai:alert?title=no+message");
		assertEquals(app.activity.getString(R.string.parameter_fail), message());
	}

	@Test
	public void resolveUrlKeepsAbsoluteAndScriptUrlsAndDropsTheBaseQuery() throws Exception {
		// The base's query "x=1" is dropped, while the relative link keeps its own query "y=1".
		assertEquals("http://h/a/c.htm?y=1", BrowserController.resolveUrl("http://h/a/b.htm?x=1", "c.htm?y=1"));
		assertEquals("http://h/c.htm", BrowserController.resolveUrl("http://h/a/b.htm", "../c.htm"));
		assertEquals("http://o/p", BrowserController.resolveUrl("http://h/a/b.htm", "http://o/p"));
		assertEquals("javascript:f('a b')", BrowserController.resolveUrl("http://h/", "javascript:f('a b')"));
		// A null base returns the relative link unchanged, and a null link gives "".
		assertEquals("c.htm", BrowserController.resolveUrl(null, "c.htm"));
		assertEquals("", BrowserController.resolveUrl("http://h/", null));
	}

	@Test
	public void urlResolverJoinsRelativePathsToTheBase() {
		assertEquals("http://h/a/c.htm", UrlResolver.resolveUrl("http://h/a/b.htm", "c.htm"));
		// A base ending in "b" is treated as a folder here (giving /a/b/c/d), whereas "b.htm" in
		// the line above is replaced.
		assertEquals("http://h/a/b/c/d", UrlResolver.resolveUrl("http://h/a/b", "./c/d"));
		assertEquals("http://h/c.htm?q=1", UrlResolver.resolveUrl("http://h/a/b.htm", "../c.htm?q=1"));
		assertEquals("http://h/x/y.htm", UrlResolver.resolveUrl("http://h/a/b.htm?z=2", "/x/y.htm"));
		// A base that is only a host gets a '/' before the relative path.
		assertEquals("http://h/c.htm", UrlResolver.resolveUrl("http://h", "c.htm"));
		assertEquals("mailto:a@b", UrlResolver.resolveUrl("http://h/a/b.htm", "mailto:a@b"));
	}

	/** Above the first page: a home page host gone on to SECOND, then the in-app browser. */
	void stackThreePages() throws Exception {
		app.tap("cybai:goHome");
		app.tap(SECOND);
		app.tap("cybai:openBrowser?url=" + enc(SECOND));
	}

	/** A link handed in from outside (a notification), as the in-app browser takes no cybai: link. */
	void open(String url) {
		app.controller.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("url", url));
		app.idle();
	}

	/**
	 * The first page's web history is HOME, SECOND, PAGE. Each back step removes one stacked page
	 * or goes back one entry in a page's history, counted from the top. Trace for step=3: removing
	 * the browser is one step, the host going back from SECOND to HOME is a second, and removing
	 * the host is a third, which leaves the first page showing PAGE.
	 */
	@Test
	public void backCountsWebHistoryAndPagesFromTheTop() throws Exception {
		Page first = app.top();
		app.tap(SECOND);
		app.tap(PAGE);
		stackThreePages();
		// Pages are removed until one whose history holds PAGE is on top.
		open("cybai:back?url=" + enc(PAGE));
		assertEquals(first, app.top());
		stackThreePages();
		// The browser is removed, and the host goes back from SECOND to HOME.
		open("cybai:back?step=2");
		assertEquals(first, app.top().getPrevious());
		assertEquals(HOME, url());
		app.tap(SECOND);
		app.tap("cybai:openBrowser?url=" + enc(SECOND));
		open("cybai:back?step=3");
		assertEquals(first, app.top());
		assertEquals(PAGE, url());
		stackThreePages();
		// The fourth step moves the first page back from PAGE to SECOND.
		open("cybai:back?step=4");
		assertEquals(first, app.top());
		assertEquals(SECOND, url());
		stackThreePages();
		open("cybai:back?url=" + enc(HOME));
		Page second = app.top();
		assertEquals(first, second.getPrevious());
		assertEquals(HOME, url());
		// Nine steps are more than the stack holds; the test expects HOME on a page directly above
		// second.
		app.tap("cybai:back?step=9");
		assertEquals(HOME, url());
		assertEquals(second, app.top().getPrevious());
	}

	@Test
	public void scriptUtilsQuoteTextAndReadTimes() {
		assertEquals("null", ScriptUtils.quoteJs(null));
		// Wraps the text in single quotes and escapes the quote, the backslash, CR and LF; null
		// becomes the bare word null.
		assertEquals("'it\\'s a\\\\b\\r\\n'", ScriptUtils.quoteJs("it's a\\b\r\n"));
		Calendar c = Calendar.getInstance();
		// clear() zeroes the milliseconds so the values can match exactly; both date forms parse,
		// while a bare time, null, or "tomorrow" give 0 or null.
		c.clear();
		c.set(2024, Calendar.FEBRUARY, 29, 18, 5, 9);
		assertEquals(c.getTimeInMillis(), ScriptUtils.parseTimeMillis("2024-02-29T18:05:09"));
		assertEquals(c.getTimeInMillis(), ScriptUtils.parseTimeMillis("2024-02-29 18:05:09"));
		assertEquals(0, ScriptUtils.parseTimeMillis("18:05"));
		assertEquals(0, ScriptUtils.parseTimeMillis(null));
		assertNull(ScriptUtils.parseCalendar("tomorrow"));
	}

	@Test
	public void onlyDottedNamesAreCalledWithHeadingsOrVoiceResults() throws Exception {
		SensorManager sm = (SensorManager) app.activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		// Rejected: empty, a trailing or leading dot, a double dot, a leading digit, and script
		// text.
		for (String bad : new String[] { "", "a.", ".a", "a..b", "1a", "f();g" }) {
			app.tap("cybai:watchHeading?func=" + enc(bad));
			assertEquals(bad, app.activity.getString(R.string.parameter_fail), message());
			dismiss();
		}
		// A rejected name registers no sensor listener.
		assertTrue(shadowOf(sm).getListeners().isEmpty());
		app.tap("cybai:watchHeading?func=app.on_Heading2");
		assertNull(app.dialog());
		assertFalse(shadowOf(sm).getListeners().isEmpty());

		// Reads VoiceGO's private browser field so callbacks can be built directly.
		Field f = VoiceGO.class.getDeclaredField("browser");
		f.setAccessible(true);
		BrowserController browser = (BrowserController) f.get(app.activity);
		int sent = StandInWebView.getScripts().size();
		new VoiceCommandCallback(null, browser, "a.", "c1").onResult("x");
		new VoiceCommandCallback(null, browser, "alert(1)//", "c1").onResult("x");
		// Invalid names send no script at all.
		assertEquals(sent, StandInWebView.getScripts().size());
		new VoiceCommandCallback(null, browser, "app.$cmd", "c1").onResult("it's");
		// '$' is accepted in a name, and the result is quoted as by quoteJs.
		assertEquals("app.$cmd('c1', 'it\\'s');", ActionsTest.lastScript());
	}

	@Test
	public void hourPickerKeepsTheHourBetweenItsBoundsAndQuotesTheId() throws Exception {
		// The bounds are 08:00 and 18:00, given in the two date forms.
		String bounds = "&mindate=" + enc("2024-01-01T08:00:00") + "&maxdate=" + enc("2024-01-01 18:00:00");
		app.tap("cybai:timePicker?id=" + enc("it's") + "&func=f&hour=7&minute=30" + bounds);
		// 7:30 lies below the lower bound and is raised to 8:00, so the minute becomes 0 as well.
		assertEquals("8:00 AM", shadowOf((AlertDialog) app.dialog()).getTitle().toString());
		app.button("OK");
		assertEquals("f('it\\'s', '{hour:8, minute:0}');", ActionsTest.lastScript());
		app.tap("cybai:timePicker?id=m&func=f&hour=12&minute=0" + bounds);
		TimePicker picker = picker(app.dialog().getWindow().getDecorView());
		picker.setCurrentHour(19);
		// Setting 19 is clamped to the upper hour, 18, while 17:45 lies inside the bounds and
		// passes through.
		assertEquals(18, (int) picker.getCurrentHour());
		picker.setCurrentHour(17);
		picker.setCurrentMinute(45);
		app.button("OK");
		assertEquals("f('m', '{hour:17, minute:45}');", ActionsTest.lastScript());
	}
}
