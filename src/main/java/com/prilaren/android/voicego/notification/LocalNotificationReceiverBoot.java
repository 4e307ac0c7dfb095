/*
 * Schedules local notifications that survive a reboot. Each item is saved in MessageStore, and an
 * RTC_WAKEUP alarm broadcasts the notification intent at its trigger time. On that broadcast the
 * notification is shown, tagged with its key, and the stored record is deleted. On BOOT_COMPLETED,
 * when earlier alarms are gone, every stored item is checked: future ones get their alarm back and
 * overdue ones are shown at once.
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

public class LocalNotificationReceiverBoot extends BroadcastReceiver {
	/**
	 * The key in the data URI makes intents for different keys distinct PendingIntents, since
	 * extras are not compared. Two items with the same key share one PendingIntent, so the later
	 * schedule replaces the earlier one.
	 */
	private static Intent buildIntent(Context context, NotificationItem item) {
		Intent intent = new Intent();
		intent.setAction("com.prilaren.android.intent.notification");
		intent.addCategory(context.getPackageName());
		intent.setData(Uri.parse("data:notification?key=" + URLEncoder.encode(item.key)));
		intent.putExtra("key", item.key);
		intent.putExtra("msg", item.msg);
		intent.putExtra("url", item.url);		
		return intent;
	}
	
	public static void scheduleNotification(Context context, String key, String url, String msg, long triggerTime) {
		new MessageStore(context);
		// Because the insert is "insert or replace", reusing a key overwrites the stored url,
		// message and time.
		NotificationItem item = MessageStore.insertMessage(key, url, msg, triggerTime);
		Intent intent = buildIntent(context, item);
		// FLAG_CANCEL_CURRENT discards any previous PendingIntent for this key, so the new extras
		// are used.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent);
		manager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.prilaren.android.intent.notification")) {
			String key = intent.getStringExtra("key");
			String msg = intent.getStringExtra("msg");
			
			Notification notification = NotificationBuilder.buildNotification(
					context, 
					msg, 
					msg, 
					intent.getStringExtra("url"), 
					System.currentTimeMillis());
			 
			NotificationBuilder.showNotification(context, key, notification);
			new MessageStore(context);
			MessageStore.deleteMessage(key);
		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			new MessageStore(context);
			NotificationItem[] notifications = MessageStore.loadMessages();
			for (int i = 0; i < notifications.length; i++) {
				// Items whose time has passed while the device was off are not dropped. They are
				// shown immediately with their original trigger time as the timestamp.
				if (notifications[i].triggerTime > System.currentTimeMillis()) {
					Intent alarmIntent = buildIntent(context, notifications[i]);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);			
					AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					manager.set(AlarmManager.RTC_WAKEUP, notifications[i].triggerTime, pendingIntent);
				} else {
					Notification notification = NotificationBuilder.buildNotification(
							context, 
							notifications[i].msg, 
							notifications[i].msg, 
							notifications[i].url, 
							notifications[i].triggerTime);
					
					NotificationBuilder.showNotification(context, notifications[i].key, notification);					
					// Only overdue items are deleted here; rescheduled ones stay stored until
					// their alarm fires.
					MessageStore.deleteMessage(notifications[i].key);
				}
			}
		}
	}
}
