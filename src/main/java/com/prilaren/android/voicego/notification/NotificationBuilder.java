/*
 * Builds status-bar notifications that open the app's main activity class, passing an optional url
 * extra, and shows them under a key tag. Each build takes a new id from a counter in the
 * "Notification" preferences, so every notification gets its own PendingIntent.
 */
package com.prilaren.android.voicego.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.prilaren.android.voicego.VoiceGoApp;
import com.prilaren.voicego.R;

public final class NotificationBuilder {
	public static Notification buildNotification(Context context, String ticker, String msg, String url, long timestamp) {
		Notification notification = new Notification(R.drawable.notification, ticker, timestamp);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		notification.number = 0;

		// The app version is initialised first, so getAppClass can return the activity class to
		// launch.
		VoiceGoApp.initVersion(context);
		VoiceGoApp.getInstance();
		Class appClass = VoiceGoApp.getAppClass();
		Intent intent = new Intent(context, appClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		SharedPreferences pref = context.getSharedPreferences("Notification", Context.MODE_PRIVATE);
		// The counter starts from 0, so the first notification uses 1, then 2, and so on; it is
		// saved before the PendingIntent is created.
		int notifId = pref.getInt("notif_id", 0) + 1;
		// unique data uri so each pending intent stays distinct
		intent.setData(Uri.parse("http://www.vendor.example/notification/" + notifId));
		pref.edit().putInt("notif_id", notifId).commit();

		if (url != null && url.length() > 0) {
			intent.putExtra("url", url);
		}

		// FLAG_ONE_SHOT makes the tap intent usable only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

		notification.setLatestEventInfo(context, ticker, msg, pendingIntent);

		// This replaces the ticker given to the constructor, so the ticker shows the title, then
		// the message on a new line.
		notification.tickerText = ticker + "\n" + msg;
		
		return notification;
	}
	
	public static void showNotification(Context context, String key, Notification notification) {
		NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is always 1, so the key tag alone decides which notification is replaced.
		notificationMgr.notify(key, 1, notification);		
	}
}
