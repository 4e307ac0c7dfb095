/*
 * Runs C2dmReceiver.retryRegister on the IntentService worker thread, handling one start intent at
 * a time.
 */
package com.prilaren.android.voicego.notification;

import android.app.IntentService;
import android.content.Intent;

public class C2dmService extends IntentService {
	public C2dmService() {
		super("VoiceGOC2dmSerivce");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		C2dmReceiver.retryRegister(this);
	}
}
