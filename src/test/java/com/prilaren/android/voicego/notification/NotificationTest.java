/*
 * Tests local notifications, the boot-time restore of stored notifications, push messages and the
 * registration state, and the opening of a "url" extra. Each test drives the app through AppDriver
 * taps of cybai:localNotification links, C2DM broadcasts and a boot broadcast. It then checks the
 * shadowed alarm and notification managers, PartnerServer's device record or the pages on top. The
 * c2dm, prefs and state helpers read and write the same "C2DM" preferences file, whose "state3"
 * key holds the registration state.
 */
package com.prilaren.android.voicego.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.prilaren.android.voicego.AppDriver;
import com.prilaren.android.voicego.DeviceInfo;
import com.prilaren.android.voicego.VoiceGO;
import com.prilaren.android.voicego.VoiceEntryInfo;
import com.prilaren.standin.PartnerServer;
import com.prilaren.voicego.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	/**
	 * HOME and SECOND are asset URLs compared with the "url" extra of notification and alarm
	 * intents and with the names of the pages on top.
	 */
	private static final String HOME = "file:///android_asset/web/main.htm", SECOND = "file:///android_asset/web/second.htm";
	private final Context context = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Runs AppDriver.newProcess before every test.
	 */
	@Before
	public void freshStore() {
		AppDriver.newProcess();
	}

	@Test
	public void localNotificationByIntervalShowsOnceAndCancels() {
		AppDriver app = AppDriver.start();
		app.tap("cybai:localNotification?key=r1&message=Time%20to%20check&interval=60&actionurl=second.htm");
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// interval is in seconds here: 60 gives a trigger time 60000 ms ahead, and the 3000 ms
		// tolerance absorbs the time spent between the tap and this line.
		assertEquals(60000, alarm.triggerAtTime - System.currentTimeMillis(), 3000);
		// the alarm reaches both receivers registered for its action, as the system delivers it
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		new NotificationAlarmReceiver().onReceive(context, fired);
		new LocalNotificationReceiverBoot().onReceive(context, fired);
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		// Both receivers get the intent, yet exactly one notification must exist, and its ticker
		// text is the message written twice with a newline between.
		assertEquals(1, shown.size());
		assertEquals("Time to check\nTime to check", shown.get(0).tickerText.toString());
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(VoiceGO.class.getName(), open.getComponent().getClassName());
		// actionurl second.htm is resolved against the web asset folder, so the extra equals
		// SECOND.
		assertEquals(SECOND, open.getStringExtra("url"));

		app.tap("cybai:localNotification?key=r2&message=Later&interval=600");
		app.tap("cybai:localNotification?cancel=r2");
		// A cancel link names the key used when scheduling, and no scheduled alarm may be left
		// afterwards.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		app.tap("cybai:localNotification?key=r3&message=Bad&date=tomorrow");
		// "tomorrow" is not a date the parser reads, so the action shows the parameter_fail
		// message instead of scheduling.
		assertEquals(context.getString(R.string.parameter_fail), shadowOf((AlertDialog) app.dialog()).getMessage().toString());
	}

	@Test
	public void afterBootDueOnesShowAndLaterOnesAreSetAgain() throws Exception {
		AppDriver app = AppDriver.start();
		// The date is accepted both with a 'T' and, in the next link, with a space between day and
		// time; %3A and %20 are the URL-encoded colon and space.
		app.tap("cybai:localNotification?key=due&message=Due&date=2020-01-02T03%3A04%3A05");
		app.tap("cybai:localNotification?key=later&message=Later&date=2031-05-06%2007%3A08%3A09&actionurl=second.htm");
		app.tap("cybai:localNotification?key=gone&message=Gone&interval=3600");
		app.tap("cybai:localNotification?cancel=gone");
		// Parsed in the default time zone; the restored alarm must fire at exactly this
		// millisecond.
		long later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2031-05-06 07:08:09").getTime();
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			alarms.cancel(alarm.operation); // a reboot loses the alarms
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		app.idle();
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		// Only the 2020 entry is past due and is shown, while the cancelled "gone" entry is
		// neither shown nor set again.
		assertEquals(1, shown.size());
		assertEquals("Due\nDue", shown.get(0).tickerText.toString());
		List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, set.size());
		assertEquals(later, set.get(0).triggerAtTime);
		// The alarm set again after boot still carries the resolved actionurl.
		assertEquals(SECOND, shadowOf(set.get(0).operation).getSavedIntent().getStringExtra("url"));
	}

	@Test
	public void messageStoreKeepsOneMessagePerKey() {
		// The instance is dropped; the test relies only on constructing it before calling the
		// static methods.
		new MessageStore(context);
		MessageStore.insertMessage("a", "u1", "first", 1000L);
		MessageStore.insertMessage("b", "", "other", 2000L);
		// A second insert under key "a" replaces the first one, and deleting "b" leaves exactly
		// one item.
		MessageStore.insertMessage("a", "u2", "second", 3000L);
		MessageStore.deleteMessage("b");
		NotificationItem[] items = MessageStore.loadMessages();
		assertEquals(1, items.length);
		// The joined fields show that the later insert's url, text and time won.
		assertEquals("a u2 second 3000", items[0].key + " " + items[0].url + " " + items[0].msg + " " + items[0].triggerTime);
	}

	@Test
	public void pushRegistersShowsMessagesAndTellsTheServerWhenOff() {
		AppDriver app = AppDriver.start();
		c2dm("REGISTRATION", "registration_id", "token-f1");
		// The REGISTRATION broadcast starts a service, which the test then creates and runs by
		// hand.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(C2dmService.class, service).create().startCommand(0, 1);
		// Waits until the state reaches 3, which happens once the server has recorded this token.
		assertTrue(app.idleUntil(() -> state() == 3));
		Map<String, String> device = PartnerServer.device("token-f1");
		assertEquals("enabled", device.get("pushalert"));
		assertNotNull(DeviceInfo.getStoredUid(context));
		assertEquals(DeviceInfo.getStoredUid(context), device.get("cyberonuid"));

		c2dm("RECEIVE", "alert", "Sale today", "url", "second.htm");
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		// The notification title is "Partner" and the text is the "alert" extra.
		assertEquals("Partner", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Sale today", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		app.controller.newIntent(shadowOf(shown.get(0).contentIntent).getSavedIntent());
		app.idle();
		// Handing the notification's intent to the running activity opens SECOND on top.
		assertEquals(SECOND, ((VoiceEntryInfo) app.top()).getName());

		C2dmReceiver.setEnabled(context, false); // the settings checkbox
		c2dm("RECEIVE", "alert", "Not wanted", "url", "second.htm");
		// With push turned off, no second notification appears, and the server record changes to
		// disabled.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertEquals("disabled", PartnerServer.device("token-f1").get("pushalert"));
	}

	@Test
	public void c2dmStateFollowsErrorsAndTheSwitch() {
		// State 3 is set directly, so the switch test starts from that state and turning push off
		// must give 2.
		prefs().edit().putInt("state3", 3).commit();
		C2dmReceiver.setEnabled(context, false);
		assertEquals(2, state());
		assertFalse(C2dmReceiver.isEnabled(context));
		C2dmReceiver.setEnabled(context, true);
		assertTrue(C2dmReceiver.isEnabled(context));
		c2dm("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		// A registration error drops the state to 0, and so does an "unregistered" reply from
		// state 3.
		assertEquals(0, state());
		prefs().edit().putInt("state3", 3).commit();
		c2dm("REGISTRATION", "unregistered", "com.prilaren.voicego");
		assertEquals(0, state());
	}

	@Test
	public void urlExtraOpensOnColdStartAndWhileRunningButNotFromHistory() {
		// A cold start with a url extra opens that page above the home page.
		AppDriver app = AppDriver.start(new Intent(Intent.ACTION_MAIN).putExtra("url", SECOND));
		assertEquals(SECOND, ((VoiceEntryInfo) app.top()).getName());
		app.back(); // the home page came first
		assertEquals(HOME, ((VoiceEntryInfo) app.top()).getName());
		// An intent relaunched from recent history is ignored: the top stays HOME.
		app.controller.newIntent(new Intent().putExtra("url", SECOND).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
		app.idle();
		assertEquals(HOME, ((VoiceEntryInfo) app.top()).getName());
		app.controller.newIntent(new Intent().putExtra("url", SECOND));
		app.idle();
		assertEquals(SECOND, ((VoiceEntryInfo) app.top()).getName());
	}

	/**
	 * Broadcasts a C2DM intent for this package, with extras given as name/value pairs, so an odd
	 * count would index past the array. It then drains the main looper so receivers finish before
	 * the caller asserts.
	 */
	private void c2dm(String action, String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action).addCategory(context.getPackageName());
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		context.sendBroadcast(intent);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("C2DM", Context.MODE_PRIVATE);
	}

	/**
	 * Returns 0 when no state has been stored.
	 */
	private int state() {
		return prefs().getInt("state3", 0);
	}
}
