/*
 * Schedules local notifications with an alarm only, without storing them, so a pending alarm is
 * lost on reboot. The broadcast it sets up comes back to onReceive, which shows the notification
 * tagged with its key. cancelNotification finds an existing alarm by rebuilding an intent with the
 * same action, category and data.
 */
package com.prilaren.android.voicego.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;

public final class NotificationAlarmReceiver extends BroadcastReceiver {
	private static Intent buildIntent(Context context, String key, String msg, String url) {
		Intent intent = new Intent();
		intent.setAction("com.prilaren.android.intent.notification");
		intent.addCategory(context.getPackageName());
		intent.setData(Uri.parse("data:notification?key=" + URLEncoder.encode(key)));
		intent.putExtra("key", key);
		intent.putExtra("msg", msg);
		intent.putExtra("url", url);		
		return intent;
	}
	
	public static void cancelNotification(Context context, String key) {
		Intent intent = buildIntent(context, key, null, null);
		// FLAG_NO_CREATE returns null when nothing is scheduled for this key, so cancelling an
		// unknown key does nothing. The null msg and url do not matter, because extras are not
		// compared.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);			
			manager.cancel(pendingIntent);
		} 
	}
	
	public static void scheduleNotification(Context context, String key, String url, String msg, long triggerTime) {
		Intent intent = buildIntent(context, key, msg, url);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same key, so the alarm
		// carries the new message and url.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);			
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent);
		manager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);		
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.prilaren.android.intent.notification")) {
			String msg = intent.getStringExtra("msg");
			Notification notification = NotificationBuilder.buildNotification(
					context, 
					msg, 
					msg, 
					intent.getStringExtra("url"), 
					System.currentTimeMillis());
			 
			// Shown with the key as tag and id 1, so a second notification with the same key
			// replaces the first in the status bar.
			NotificationBuilder.showNotification(context, intent.getStringExtra("key"), notification);
		}
	}
}
