package com.prilaren.android.voicego;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.prilaren.standin.PartnerServer;
import com.prilaren.standin.StandInWebView;
import com.prilaren.voicego.Page;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part (Robolectric stands in for the phone): starts VoiceGO with the launcher intent
 * beside the partner server stand-in, runs the main looper as time passes, performs a person's
 * inputs (a link tapped in the top page, the back key, an options-menu item, a button) and tells
 * what the screen shows. The start command and the tests share it.
 */
public final class AppDriver {
	public final ActivityController<VoiceGO> controller;
	public final VoiceGO activity;
	private int toasts;
	private int broadcasts;
	private int scripts;
	/**
	 * The threads when the last wait ended, each with whether it ran the app's code then: one that
	 * did runs with its screen (an MJPEG stream) and is not waited for again.
	 */
	private Map<Thread, Boolean> settled = threads();

	private AppDriver(Intent intent) {
		controller = Robolectric.buildActivity(VoiceGO.class, intent);
		activity = controller.get();
	}

	/** Starts the app as the launcher does and waits for the home page (or a dialog). */
	public static AppDriver start() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	public static AppDriver start(Intent intent) {
		newProcess();
		PartnerServer.start();
		Context context = RuntimeEnvironment.getApplication();
		if (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) == null)
			Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		AppDriver app = new AppDriver(intent);
		app.controller.setup();
		// the registration request of a first start runs as long as the network takes: wait for it (up to a minute)
		for (long end = System.nanoTime() + 60_000_000_000L; registering() && System.nanoTime() < end;)
			app.idle();
		app.idleUntil(() -> app.top() instanceof ConnectCallback || app.dialog() != null);
		app.idle();
		return app;
	}

	/**
	 * A new process for the app, as each start on the phone is: the static caches that hold the
	 * previous test's application (a Robolectric sandbox outlives it) start empty again.
	 */
	public static void newProcess() {
		StandInWebView.getScripts().clear();
		for (String field : new String[] {"com.prilaren.android.voicego.notification.MessageStore#dbHelper",
				"com.prilaren.voicego.PreferenceStore#prefs", "com.prilaren.voicego.CachedHttp#cache",
				"com.prilaren.voicego.CachedHttp#connectivity", "com.prilaren.voicego.CachedHttp#refCount",
				"com.prilaren.voicego.ImageLoader#sharedInstance"}) {
			try {
				Field f = Class.forName(field.substring(0, field.indexOf('#'))).getDeclaredField(field.substring(field.indexOf('#') + 1));
				f.setAccessible(true);
				f.set(null, f.getType() == int.class ? (Object) 0 : null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The page on top of the stack, or null. */
	public Page top() {
		return activity.browser.getHost().getTopPage();
	}

	/** The web view of the top page (or of the page below it that has one). */
	public WebView webView() {
		for (Page page = top(); page != null; page = page.getPrevious()) {
			WebView view = find(page.getView(), WebView.class);
			if (view != null)
				return view;
		}
		return null;
	}

	public static StandInWebView engine(WebView view) {
		return (StandInWebView) Shadow.extract(view);
	}

	/**
	 * Runs what is due as a little time passes, waiting for pages being fetched and for the
	 * background threads that the last input started (a recording, a recognizer's request) to end
	 * and hand their results to the main thread. While it waits for them, the app's time moves on no
	 * faster than real time, so that a page's load timeout means what it does on a phone.
	 */
	public void idle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		boolean waiting = false;
		long last = System.nanoTime();
		for (int quiet = 0, rounds = 0; quiet < 3 && rounds < 300; quiet++, rounds++) {
			long now = System.nanoTime();
			main.idleFor(waiting ? Duration.ofNanos(Math.min(now - last, 150_000_000L)) : Duration.ofMillis(150));
			last = now;
			waiting = StandInWebView.pending.get() > 0 || working();
			if (waiting) {
				quiet = -1;
				sleep(10);
			} else {
				sleep(2);
			}
		}
		settled = threads();
	}

	/** Whether a thread that was idle or not there when the last wait ended runs the app's code now, or is just starting. */
	private boolean working() {
		for (Map.Entry<Thread, Boolean> thread : threads().entrySet())
			if (thread.getValue() == null ? !settled.containsKey(thread.getKey())
					: thread.getValue() && !Boolean.TRUE.equals(settled.get(thread.getKey())))
				return true;
		return false;
	}

	/** The threads other than the main one: whether each runs the app's own code, or null while it has no frame yet. */
	private static Map<Thread, Boolean> threads() {
		Map<Thread, Boolean> threads = new HashMap<>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			boolean app = false;
			for (StackTraceElement frame : thread.getValue())
				app |= frame.getClassName().startsWith("com.prilaren.") && !frame.getClassName().startsWith("com.prilaren.standin.");
			if (thread.getKey() != Thread.currentThread())
				threads.put(thread.getKey(), thread.getValue().length == 0 ? null : app);
		}
		return threads;
	}

	/** Whether the app's request for its user id is still running. */
	private static boolean registering() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof UidFetchThread)
				return true;
		return false;
	}

	/** Idles until the condition holds, for at most about twenty seconds of the app's time. */
	public boolean idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 200; i++) {
			if (done.getAsBoolean())
				return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(10);
		}
		return done.getAsBoolean();
	}

	/** A link tapped in the top page: the page's client takes it, or the page loads it. */
	public void tap(String url) {
		engine(webView()).tap(url);
		idle();
	}

	/** The back key, pressed and released at a person's pace, to the window in front (an open dialog, else the activity). */
	public void back() {
		sleep(120);
		Dialog dialog = dialog();
		Window.Callback front = dialog != null ? dialog : activity;
		front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The options menu as it opens now, built by the top page. */
	public RoboMenu menu() {
		RoboMenu menu = new RoboMenu(activity);
		return activity.onPrepareOptionsMenu(menu) ? menu : new RoboMenu(activity);
	}

	/** Chooses the options-menu item with this title; false when there is none. */
	public boolean menu(String title) {
		RoboMenu menu = menu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle())) {
				((RoboMenuItem) item).click();
				idle();
				return true;
			}
		}
		return false;
	}

	/** Presses the button (or list item) with this label in the open dialog, else in the page. */
	public boolean button(String label) {
		Dialog dialog = dialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		View view = findText(root, label);
		if (view == null)
			return false;
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
		idle();
		return true;
	}

	/** Performs one input of the start command: a URL, back, menu:TITLE or button:LABEL. */
	public boolean perform(String input) {
		if (input.equals("back")) {
			back();
			return true;
		}
		if (input.startsWith("menu:"))
			return menu(input.substring(5));
		if (input.startsWith("button:"))
			return button(input.substring(7));
		tap(input);
		return true;
	}

	/** The dialog showing now, or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	/** What the screen shows and what left the app since the last call. */
	public String describe() {
		StringBuilder out = new StringBuilder("pages (top first):\n");
		for (Page page = top(); page != null; page = page.getPrevious()) {
			out.append("  ").append(page.getClass().getSimpleName());
			if (page instanceof VoiceEntryInfo)
				out.append(" ").append(((VoiceEntryInfo) page).getName()).append(" \"")
						.append(((VoiceEntryInfo) page).getDescription()).append('"');
			out.append('\n');
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("dialog:");
			if (dialog instanceof AlertDialog) {
				org.robolectric.shadows.ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
				out.append(" title=\"").append(alert.getTitle()).append("\" message=\"").append(alert.getMessage()).append('"');
			}
			texts(dialog.getWindow().getDecorView(), out);
			out.append('\n');
		}
		if (toasts < ShadowToast.shownToastCount())
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		toasts = ShadowToast.shownToastCount();
		ShadowActivity shadow = shadowOf(activity);
		for (Intent intent; (intent = shadow.getNextStartedActivity()) != null;)
			out.append("activity started: ").append(intent(intent)).append('\n');
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++)
			out.append("broadcast: ").append(intent(sent.get(broadcasts))).append('\n');
		List<String> sentScripts = StandInWebView.getScripts();
		for (; scripts < sentScripts.size(); scripts++)
			out.append("script: ").append(sentScripts.get(scripts)).append('\n');
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			out.append("notification: ").append(n.tickerText).append('\n');
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			out.append("alarm at ").append(alarm.triggerAtTime).append(": ")
					.append(intent(shadowOf(alarm.operation).getSavedIntent())).append('\n');
		return out.toString();
	}

	/** Writes what the window shows to a PNG file. */
	public void screenshot(File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// a second of frames, so that running transitions end as on the phone's display
		for (int frame = 0; frame < 60; frame++) {
			root.draw(new Canvas(bitmap));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static String intent(Intent intent) {
		StringBuilder out = new StringBuilder();
		out.append(intent.getAction()).append(' ').append(intent.getData());
		if (intent.getComponent() != null)
			out.append(' ').append(intent.getComponent().getClassName());
		Bundle extras = intent.getExtras();
		if (extras != null)
			for (String key : extras.keySet())
				out.append(' ').append(key).append('=').append(extras.get(key));
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(view instanceof Button ? " [" : " \"").append(((TextView) view).getText())
					.append(view instanceof Button ? "]" : "\"");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	private static View findText(View view, String label) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && label.contentEquals(((TextView) view).getText()))
			return view.getParent() instanceof AdapterView || view instanceof Button ? view : parentItem(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	/** A text inside a list row stands for the row; a plain text outside one (a dialog's title) is no button. */
	private static View parentItem(View view) {
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent())
			if (v.getParent() instanceof AdapterView)
				return v;
		return view.isClickable() ? view : null;
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
