/*
 * Handles "localNotification" URIs from the browser controller by scheduling or cancelling a local
 * notification. A "cancel" parameter removes both the alarm and any stored message for that key.
 * Otherwise a key, a message and either an absolute "date" or a relative "interval" in seconds are
 * required. Any missing or unparsable value returns false instead of scheduling. Whether the
 * BOOT_SUPPORT permission is granted decides which receiver schedules it: the boot receiver also
 * persists the item in MessageStore.
 */
package com.prilaren.android.voicego.notification;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prilaren.android.voicego.UriHandler;
import com.prilaren.android.voicego.BrowserController;
import com.prilaren.voicego.ScriptUtils;
import com.prilaren.voicego.UrlResolver;

import java.util.Hashtable;

public final class LocalNotificationHandler implements UriHandler {
	private boolean bootSupported;
	public LocalNotificationHandler(Context context) {
		// The permission is checked once, so the choice of scheduler is fixed for this handler's
		// lifetime.
		bootSupported = context.getPackageManager().checkPermission("com.prilaren.permission.localnotification.BOOT_SUPPORT", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	@Override
	public final String getScheme() {
		return "localNotification";
	}
	
	@Override
	public final boolean handle(BrowserController controller, Hashtable parameters) {
		String key = (String) parameters.get("cancel");
		if (key != null) {
			// The alarm receiver's intent has the same action, category and key-derived data as
			// the boot receiver's, and PendingIntent matching ignores extras. So this cancels
			// alarms set by either scheduler.
			NotificationAlarmReceiver.cancelNotification(controller.getActivity(), key);
			// The constructor sets up the shared database helper that the static deleteMessage
			// relies on.
			new MessageStore(controller.getActivity());
			MessageStore.deleteMessage(key);
			return true;
		}
		
		key = (String) parameters.get("key");
		if (key == null)
			return false;
		
		String msg = (String) parameters.get("message");
		if (msg == null)
			return false;
		
		String url = "";
		String actionUrl = (String) parameters.get("actionurl");
		// A relative action URL is resolved against the page that made the request; without one,
		// url stays empty, and the notification then carries no url extra.
		if (actionUrl != null && actionUrl.length() > 0)
			url = UrlResolver.resolveUrl(controller.getCurrentUrl(), actionUrl);

		long triggerTime;
		String date = (String) parameters.get("date");
		if (date != null) {			
			triggerTime = ScriptUtils.parseTimeMillis(date);
			// A date that parses to zero or below is rejected.
			if (triggerTime <= 0)
				return false;
		} else {
			String interval = (String) parameters.get("interval");
			if (interval == null)
				return false;
			try {
				// The interval is in seconds: "90" gives now + 90000 ms. The 1000L makes the
				// product a long.
				triggerTime = System.currentTimeMillis() + Integer.parseInt(interval) * 1000L;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		
		if (bootSupported)
			LocalNotificationReceiverBoot.scheduleNotification(controller.getActivity(), key, url, msg, triggerTime);
		else
			NotificationAlarmReceiver.scheduleNotification(controller.getActivity(), key, url, msg, triggerTime);
		
		return true;
	}
}
