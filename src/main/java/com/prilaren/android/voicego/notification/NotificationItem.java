/*
 * Mutable record of one scheduled local notification: key, url, message text and wall-clock
 * trigger time in milliseconds.
 */
package com.prilaren.android.voicego.notification;

public final class NotificationItem {
	public String key;
	public String url;
	public String msg;
	public long triggerTime;
	
	public NotificationItem(String key, String url, String msg, long triggerTime) {
		super();
		this.key = key;
		this.url = url;
		this.msg = msg;
		this.triggerTime = triggerTime;
	}
}
