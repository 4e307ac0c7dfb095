/*
 * Tests each cybai: action by tapping its link on a freshly started home page through AppDriver.
 * It then checks the web view's URL, the page stack, the open dialog, the next started activity or
 * broadcast, sensor listeners, or the last script sent to StandInWebView. The URL constants and
 * the enc, lastScript and bridge helpers are static so ActionRulesTest can reuse them.
 */
package com.prilaren.voicego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.prilaren.android.voicego.AppDriver;
import com.prilaren.android.voicego.BrowserHost;
import com.prilaren.android.voicego.VoiceGO;
import com.prilaren.standin.StandInWebView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The cybai: actions, each from a link tapped in the loaded home page. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
	/**
	 * PAGE is an http page, unlike the two asset pages.
	 */
	static final String HOME = "file:///android_asset/web/main.htm", SECOND = "file:///android_asset/web/second.htm",
			PAGE = "http://mobile.partner.example/Partner3/page.htm";
	AppDriver app;

	@Before
	public void start() {
		app = AppDriver.start();
	}

	/**
	 * Form encoding turns a space into '+', and storeValueKeepsTheValue shows that the link parser
	 * turns it back into a space.
	 */
	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	String url() {
		return app.webView().getUrl();
	}

	/**
	 * Returns null when no script has been sent yet, otherwise the most recent one.
	 */
	static String lastScript() {
		List<String> s = StandInWebView.getScripts();
		return s.isEmpty() ? null : s.get(s.size() - 1);
	}

	/** Calls a method of a script bridge of the top page as a page script would. */
	static Object bridge(AppDriver app, String name, String method, Object... args) throws Exception {
		Object bridge = AppDriver.engine(app.webView()).getJavascriptInterface(name);
		for (java.lang.reflect.Method m : bridge.getClass().getMethods())
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		throw new NoSuchMethodException(method);
	}

	@Test
	public void goHomeOpensTheHomePageOnTop() {
		app.tap(SECOND);
		Page below = app.top();
		app.tap("cybai:goHome");
		assertEquals(HOME, url());
		// goHome pushes a new page over the current one rather than navigating inside it.
		assertEquals(below, app.top().getPrevious());
	}

	@Test
	public void alertShowsItsTextsAndItsButtonsOpenTheirUrls() throws Exception {
		// The relative confirmurl resolves against HOME to SECOND, while cancelurl is absolute.
		app.tap("cybai:alert?title=Hi&message=" + enc("Go on?") + "&confirmtext=Open&confirmurl=second.htm"
				+ "&canceltext=Close&cancelurl=" + enc(PAGE));
		ShadowAlertDialog alert = shadowOf((AlertDialog) app.dialog());
		assertEquals("Hi", alert.getTitle().toString());
		assertEquals("Go on?", alert.getMessage().toString());
		assertEquals("Close", ((AlertDialog) app.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		app.button("Open");
		assertEquals(SECOND, url());
		app.tap("cybai:alert?message=m&canceltext=Close&cancelurl=" + enc(PAGE));
		app.button("Close");
		assertEquals(PAGE, url());
		// With no button texts given, a single OK button closes the dialog.
		app.tap("cybai:alert?message=plain");
		assertTrue(app.button("OK"));
		assertNull(app.dialog());
	}

	@Test
	public void backStepsThroughWebHistoryOrToAUrl() throws Exception {
		app.tap(SECOND);
		app.tap("cybai:back?step=1");
		assertEquals(HOME, url());
		app.tap(SECOND);
		app.tap(PAGE);
		app.tap("cybai:back?url=" + enc(HOME));
		assertEquals(HOME, url());
		// Going back to a URL steps back through the history rather than loading it anew, so
		// nothing earlier remains.
		assertFalse(app.webView().canGoBack());
	}

	@Test
	public void watchHeadingSendsTheCompassHeadingUntilStopped() {
		SensorManager sm = (SensorManager) app.activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sm);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadow.addSensor(accel);
		shadow.addSensor(magnetic);
		app.tap("cybai:watchHeading?func=onHeading");
		// lying flat, north to the phone's left: it points east
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 0, 0, 9.81f }).build(), accel);
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] { -20, 0, -40 }).build(), magnetic);
		app.idle();
		// A heading is sent only after both sensors have reported, as the function name with the
		// heading in whole degrees.
		assertEquals("onHeading(90);", lastScript());
		app.tap("cybai:stopWatchHeading");
		// Stopping unregisters every sensor listener.
		assertTrue(shadow.getListeners().isEmpty());
	}

	@Test
	public void idleTimeoutLoadsItsUrlUnlessTouchedOrKeyed() throws Exception {
		app.tap("cybai:setIdleTimeout?time=30&url=" + enc(SECOND));
		idleSeconds(50);
		// Touches and key presses restart the wait. After the key press, 60 s still shows HOME,
		// and only a further 60 s loads SECOND.
		app.activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		idleSeconds(20);
		assertEquals(HOME, url());
		app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idleSeconds(60);
		assertEquals(HOME, url());
		idleSeconds(60);
		app.idle();
		assertEquals(SECOND, url());
	}

	void idleSeconds(int s) {
		// Advances the looper clock so that delayed tasks due in that time run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	@Test
	public void openBrowserShowsThePageAndRunsItsOnloadScriptOnce() throws Exception {
		app.tap("cybai:openBrowser?url=" + enc(SECOND) + "&func=" + enc("markOpened()"));
		assertEquals("BrowserView", app.top().getClass().getSimpleName());
		assertEquals(SECOND, url());
		assertEquals("markOpened()", lastScript());
		int sent = StandInWebView.getScripts().size();
		app.webView().reload();
		app.idle();
		// A reload of the same page sends no second onload script.
		assertEquals(sent, StandInWebView.getScripts().size());
		app.back();
		assertTrue(app.top() instanceof BrowserHost);
	}

	@Test
	public void overrideBackRunsItsActionUntilANewPageStarts() throws Exception {
		app.tap(SECOND);
		app.tap("cybai:overrideBack?func=onBack");
		app.back();
		// Back sends a script that calls the function if it exists and otherwise falls back to
		// cybAI.doDefaultBack; the page stays on SECOND until that call is made.
		assertEquals("if(typeof(onBack)=='function') onBack();else cybAI.doDefaultBack()", lastScript());
		assertEquals(SECOND, url());
		bridge(app, "cybAI", "doDefaultBack");
		app.idle();
		assertEquals(HOME, url());
		app.tap("cybai:overrideBack?url=" + enc(PAGE));
		app.back();
		// A URL override loads PAGE on back, and the override ends with that new page, so the next
		// back returns normally to HOME.
		assertEquals(PAGE, url());
		app.back();
		assertEquals(HOME, url());
	}

	@Test
	public void overrideRButtonShowsATitleBarButtonThatOpensItsUrlOrCallsItsFunction() throws Exception {
		app.tap("cybai:overrideRButton?title=Next&url=" + enc(SECOND));
		// button returns true when a button with that text exists and was pressed.
		assertTrue(app.button("Next"));
		assertEquals(SECOND, url());
		app.tap("cybai:overrideRButton?title=Tap&func=onRightButton");
		app.button("Tap");
		// The right button uses the same guarded script as the back override.
		assertEquals("if(typeof(onRightButton)=='function') onRightButton();else cybAI.doDefaultBack()", lastScript());
		bridge(app, "cybAI", "doDefaultBack");
		app.idle();
		assertEquals(HOME, url());
	}

	@Test
	public void pickDateFillsTheDateFields() {
		app.tap("cybai:pickDate?date_id=date&month_id=month");
		((android.app.DatePickerDialog) app.dialog()).updateDate(2024, 1, 29);
		app.button("OK");
		// DatePicker months start at 0, so month 1 is February; the script writes the day as
		// 2024-02-29 and the month as 2.
		assertEquals("document.getElementById('date').value='2024-02-29';document.getElementById('month').value='2';", lastScript());
	}

	@Test
	public void pickTimeFillsTheTimeFields() {
		app.tap("cybai:pickTime?time_id=time&min_id=minute");
		((android.app.TimePickerDialog) app.dialog()).updateTime(7, 5);
		app.button("OK");
		// Hour and minute are written without zero padding: 7:05 becomes '7:5'.
		assertEquals("document.getElementById('time').value='7:5';document.getElementById('minute').value='5';", lastScript());
	}

	@Test
	public void timePickerSendsTheChosenHourToItsFunction() {
		app.tap("cybai:timePicker?id=meeting&func=onTimePicked&hour=9&minute=30");
		app.button("OK");
		assertEquals("onTimePicked('meeting', '{hour:9, minute:30}');", lastScript());
		app.tap("cybai:timePicker?id=meeting&func=onTimePicked");
		app.button("Cancel");
		// Cancel sends an empty object.
		assertEquals("onTimePicked('meeting', '{}');", lastScript());
	}

	@Test
	public void storeValueKeepsTheValue() throws Exception {
		app.tap("cybai:storeValue?key=lastVisit&value=" + enc("home page"));
		assertEquals("home page", PreferenceStore.getPrefs(app.activity).getString("lastVisit", null));
	}

	@Test
	public void saveContactOpensTheContactsApp() throws Exception {
		app.tap("cybai:saveContact?fname=" + enc("Partner Service") + "&tel=0212345678&mail=" + enc("s@partner.example"));
		Intent i = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, i.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, i.getData());
		assertEquals("Partner Service", i.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("0212345678", i.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("s@partner.example", i.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		// No address parameter was given, so no postal extra is set.
		assertFalse(i.hasExtra(ContactsContract.Intents.Insert.POSTAL));
	}

	@Test
	public void sendMailOffersTheMailAppsAMessage() throws Exception {
		// The to value is split on ';' into two addresses.
		app.tap("cybai:sendMail?to=" + enc("a@b.example;c@d.example") + "&subject=Hi&body=" + enc("Sent from Partner"));
		Intent chooser = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(2, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		assertEquals("c@d.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[1]);
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Sent from Partner", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sendSmsOpensTheMessagingApp() throws Exception {
		// The encoded body holds the two-character escapes \r\n, which the action turns into a
		// single newline.
		app.tap("cybai:sendSMS?tel=0912345678&body=" + enc("Hi\\r\\nthere"));
		Intent i = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("smsto:0912345678", i.getDataString());
		assertEquals("Hi\nthere", i.getStringExtra("sms_body"));
		app.tap("cybai:sendSMS?body=Hi");
		i = shadowOf(app.activity).getNextStartedActivity();
		// Without tel, the intent opens the messaging app by type instead of a smsto: address.
		assertEquals("vnd.android-dir/mms-sms", i.getType());
	}

	@Test
	public void shortcutBroadcastReopensTheUrl() throws Exception {
		String icon = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
		// The icon travels encoded; the test checks only that an icon extra arrives.
		app.tap("cybai:shortcut?url=" + enc(SECOND) + "&service=Second&icon=" + enc(icon));
		List<Intent> sent = shadowOf(app.activity.getApplication()).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Second", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(VoiceGO.class.getName(), open.getComponent().getClassName());
		// The shortcut's intent targets VoiceGO and, handed to the running activity, opens SECOND.
		app.controller.newIntent(open);
		app.idle();
		assertEquals(SECOND, url());
	}

	@Test
	public void vibrateVibrates() {
		app.tap("cybai:vibrate");
		// With no length given, the vibration lasts 100 ms.
		assertEquals(100, shadowOf((Vibrator) app.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void viewImageShowsTheImagePageThatReadsTheImageUrl() throws Exception {
		String image = "http://mobile.partner.example/Partner3/icons/red.png";
		app.tap("cybai:viewimage?url=" + enc(image));
		assertEquals("ImageSession", app.top().getClass().getSimpleName());
		assertEquals("file:///android_asset/image.htm", url());
		// The image page reads the image URL back through its "info" bridge, and an onSizeChange()
		// script is sent.
		assertEquals(image, bridge(app, "info", "getImageUrl"));
		assertEquals("onSizeChange();", lastScript());
		app.back();
		assertTrue(app.top() instanceof BrowserHost);
	}

	@Test
	public void youtubeOpensTheVideo() {
		app.tap("cybai:youtube?key=M7lc1UVf-VE");
		Intent i = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The key becomes a vnd.youtube: URI for an ACTION_VIEW intent.
		assertEquals("vnd.youtube:M7lc1UVf-VE", i.getDataString());
	}
}
