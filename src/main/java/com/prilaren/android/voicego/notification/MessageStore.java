/*
 * Stores scheduled local notifications in the "message" table through one process-wide
 * NotificationDbHelper. The static methods use that helper, so a MessageStore must have been
 * constructed once beforehand; callers therefore call new MessageStore(context) before each use.
 */
package com.prilaren.android.voicego.notification;

import android.content.Context;
import android.database.Cursor;

final class MessageStore {
	private static NotificationDbHelper dbHelper;

	public MessageStore(Context context) {
		// A string literal is interned, so every constructor call locks the same object while
		// setting up the helper at most once.
		synchronized ("message") {
			if (dbHelper == null)
				dbHelper = new NotificationDbHelper(context.getApplicationContext());
		}
	}

	public static NotificationItem insertMessage(String key, String url, String msg, long triggerTime) {
		// Key, url and message are bound as arguments, while the numeric time goes into the SQL
		// text. The primary key on key makes a repeated key replace its row.
		dbHelper.getWritableDatabase().execSQL("insert or replace into message(key, url, msg, triggerTime) values(?, ?, ?, " + triggerTime + ")", new String[] { key, url, msg });
		return new NotificationItem(key, url, msg, triggerTime);
	}

	public static void deleteMessage(String key) {
		dbHelper.getWritableDatabase().delete("message", "key=?", new String[] { key });
	}

	public static NotificationItem[] loadMessages() {
		Cursor cursor = dbHelper.getWritableDatabase().rawQuery("select key, url, msg, triggerTime from message", null);
		if (cursor == null)
			return new NotificationItem[0];
		try {
			// The array is sized from the row count, so an empty table gives an empty array.
			NotificationItem[] result = new NotificationItem[cursor.getCount()];
			cursor.moveToFirst();
			for (int i = 0; i < result.length; ++i) {
				result[i] = new NotificationItem(
						cursor.getString(0),
						cursor.getString(1),
						cursor.getString(2),
						cursor.getLong(3));
				cursor.moveToNext();
			}
			return result;
		} finally {
			cursor.close();
		}
	}
}
