/*
 * Opens "notification.db" at schema version 1 and creates the message table, keyed by notification
 * key. An upgrade drops and recreates the table, losing all stored notifications. finalize closes
 * the helper.
 */
package com.prilaren.android.voicego.notification;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class NotificationDbHelper extends SQLiteOpenHelper {
	NotificationDbHelper(Context context) {
		super(context, "notification.db", null, 1);
	}

	@Override
	protected final void finalize() throws Throwable {
		close();
		super.finalize();
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE message(key Text PRIMARY KEY, url TEXT, msg Text, triggerTime Integer)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS message");		
		database.execSQL("CREATE TABLE message(key Text PRIMARY KEY, url TEXT, msg Text, triggerTime Integer)");
	}
}
