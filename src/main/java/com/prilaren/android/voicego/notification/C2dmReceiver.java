/*
 * Registers the device for C2DM push messages and turns incoming pushes into status-bar
 * notifications. Registration progress is kept as an integer under "state3" in the "C2DM"
 * preferences: 0 means start over, 1 means a REGISTER request was sent, 5 means startService
 * returned null, 2 means an id is stored but not yet posted, and 3 means it was posted.
 * registerDevice sends the request, and the registration broadcast stores the id at state 2 and
 * starts C2dmService. That service calls retryRegister, which posts the id to the push server and
 * moves to 3. setEnabled and handleMessage drop 3 back to 2 so that the next post reports the new
 * alert setting.
 */
package com.prilaren.android.voicego.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.prilaren.android.voicego.VoiceGoApp;
import com.prilaren.android.voicego.PartnerSite;
import com.prilaren.android.voicego.DeviceInfo;
import com.prilaren.voicego.R;
import com.prilaren.voicego.HttpUtil;
import com.prilaren.voicego.UrlResolver;

import java.net.URLEncoder;

public class C2dmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (intentAction.equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (intentAction.equals("com.google.android.c2dm.intent.RECEIVE")) {
			handleMessage(context, intent);
		}
	}

	/**
	 * Only one branch runs, in priority order: an error wins even when an id is also present, then
	 * unregistration, then a new id.
	 */
	private static void handleRegistration(Context context, final Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");

		if (error != null) {
			// failed to register
			System.err.println("c2dm register error:" + error);
			setState(context, 0);
		} else if (unregistered != null) {
			// device was unregistered
			System.err.println("c2dm unregister :" + unregistered);
			setState(context, 0);
		} else if (registrationId != null) {
			// get the registration ID here
			SharedPreferences pref = context.getSharedPreferences("C2DM", Context.MODE_PRIVATE);
			// The id and state 2 are written in one commit, so the service started next always
			// sees the id it must post.
			pref.edit().putInt("state3", 2).putString("id", registrationId).commit();

			// C2dmService handles this intent on its worker thread by calling retryRegister, which
			// does the network post.
			startReceiverService(context);
		}
	}

	private static void setState(Context context, int state) {
		context.getSharedPreferences("C2DM", Context.MODE_PRIVATE).edit().putInt("state3", state).commit();
	}

	/**
	 * Stores the alert flag but posts nothing itself. If the id was already posted (state 3), it
	 * moves back to 2 so that the next registerDevice or incoming push re-posts with the new
	 * pushalert value.
	 */
	public static void setEnabled(Context context, boolean enabled) {
		SharedPreferences pref = context.getSharedPreferences("C2DM", Context.MODE_PRIVATE);
		pref.edit().putBoolean("isEnable", enabled).commit();

		if (pref.getInt("state3", 0) == 3) {
			pref.edit().putInt("state3", 2).commit();
		}
	}

	/**
	 * Only states 0 and 2 do anything; 1, 3 and 5 return unchanged. With no sender id, state 0
	 * stays as it is and no request is sent.
	 */
	public static void registerDevice(Context context) {
		int state = getState(context);
		switch (state) {
		case 0:
			String sender = getAppInfo(context).getPushSenderId();
			if (sender == null)
				return;
			setState(context, 0);
			Intent c2dm = new Intent("com.google.android.c2dm.intent.REGISTER");
			// The "app" extra carries a PendingIntent that identifies this package to the
			// registration service; the empty Intent only serves that purpose.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
			c2dm.putExtra("app", pendingIntent);
			c2dm.putExtra("sender", sender);
			// A null result means no service handled the REGISTER intent, which is recorded as 5;
			// after that, registerDevice no longer retries.
			if (context.startService(c2dm) == null)
				setState(context, 5);
			else
				setState(context, 1);
			break;
		case 2:
			startReceiverService(context);
			break;
		}
	}

	/**
	 * Makes up to three attempts, 30 s apart, and returns after the first one that does not throw,
	 * including when the state is not 2 and there is nothing to post. It also sleeps after the
	 * third failure, so three failures take about 90 s before the trace is printed. An interrupt
	 * ends it silently.
	 */
	static void retryRegister(Context context) {
		Exception exception = null;
		for (int retry = 0; retry < 3; ++retry) {
			try {
				int state = getState(context);
				if (state == 2)
					postRegistration(context);
				return;
			} catch (Exception e) {
				exception = e;
			}

			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				return;
			}
		}
		// The loop only gets here after all three attempts threw, so exception is set.
		exception.printStackTrace();
	}

	/**
	 * Sends the stored id to the push URL as a GET query and sets state 3 on success. If no id is
	 * stored, it resets to 0 so registerDevice requests a new one. It throws when the account id
	 * is missing or the server answers with a body.
	 */
	private static void postRegistration(Context context) throws Exception {
		SharedPreferences pref = context.getSharedPreferences("C2DM", Context.MODE_PRIVATE);
		String registrationId = pref.getString("id", null);
		String accountId = DeviceInfo.getStoredUid(context);
		// The app instance is needed for getAppName below, so it is created from the context if it
		// is missing.
		VoiceGoApp app = VoiceGoApp.getInstance();
		if (app == null) {
			VoiceGoApp.initVersion(context);
			app = VoiceGoApp.getInstance();
		}
		if (registrationId == null) {
			// no registration id yet, start over
			setState(context, 0);
		} else {
			if (accountId == null)
				throw new IllegalStateException("user id had not register");
			StringBuilder sb = new StringBuilder(getAppInfo(context).getPushUrl());
			sb.append("?task=register");
			sb.append("&devicetoken=").append(registrationId);
			// This flag is how a disabled user is reported to the server; handleMessage posts
			// again with "disabled" when pushes arrive while off.
			if (C2dmReceiver.isEnabled(context))
				sb.append("&pushalert=enabled");
			else
				sb.append("&pushalert=disabled");
			sb.append("&status=active&ap_status=active&pushbadge=enabled&pushsound=enabled");
			sb.append("&language=").append(URLEncoder.encode(context.getResources().getConfiguration().locale.getLanguage()));
			sb.append("&appname=").append(URLEncoder.encode(app.getAppName()));
			sb.append("&appversion=").append(URLEncoder.encode(VoiceGoApp.getVersion()));
			sb.append("&deviceversion=").append(URLEncoder.encode(android.os.Build.VERSION.RELEASE));
			sb.append("&devicemodel=android");
			sb.append("&deviceuid=").append(URLEncoder.encode(VoiceGoApp.getDeviceId(context)));
			sb.append("&devicename=").append(URLEncoder.encode(android.os.Build.MODEL));
			sb.append("&cyberonuid=").append(URLEncoder.encode(accountId));
			String resp = HttpUtil.fetchString(sb.toString());
			// The server signals success with an empty body; any text at all is treated as an
			// error message.
			if (resp.length() > 0)
				throw new Exception("server response error:" + resp);
			setState(context, 3);
		}
	}

	/**
	 * Alerts count as enabled until setEnabled has been called once.
	 */
	public static boolean isEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("C2DM", Context.MODE_PRIVATE);
		return pref.getBoolean("isEnable", true);
	}

	private static int getState(Context context) {
		SharedPreferences pref = context.getSharedPreferences("C2DM", Context.MODE_PRIVATE);
		return pref.getInt("state3", 0);
	}

	/**
	 * Falls back to PartnerSite.launch to create the app instance when none exists yet.
	 */
	private static VoiceGoApp getAppInfo(Context context) {
		VoiceGoApp app = VoiceGoApp.getInstance();
		if (app == null) {
			PartnerSite.launch(context);
			app = VoiceGoApp.getInstance();
		}
		return app;
	}

	/**
	 * When alerts are off, no notification is shown. Instead the registration is demoted from 3 to
	 * 2 and posted again, so the server learns pushalert=disabled. Failures are only printed.
	 */
	private static void handleMessage(Context context, Intent intent) {
		if (!isEnabled(context)) {
			// try to post an unregister message to server.
			int state = getState(context);
			if (state == 3)
				setState(context, 2);
			try {
				postRegistration(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		String text = intent.getStringExtra("alert");
		String url = intent.getStringExtra("url");

		// A push without an "alert" extra is dropped; the "url" extra on its own shows nothing.
		if (text != null) {
			// Relative push URLs are resolved against the app's server URL; an empty url is passed
			// to the builder as is.
			if (url != null && url.length() > 0)
				url = UrlResolver.resolveUrl(getAppInfo(context).getServerUrl(), url);

			Notification notification = NotificationBuilder.buildNotification(context,
					context.getString(R.string.app_name),
					text,
					url,
					System.currentTimeMillis());

			SharedPreferences pref = context.getSharedPreferences("C2DM", Context.MODE_PRIVATE);
			// Each push gets its own notification id. With no stored count the first id is 2
			// (default 1 + 1), then 3, and so on; the new value is saved only after notify.
			int notifId = pref.getInt("msg_count", 1) + 1;

			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(notifId, notification);
			context.getSharedPreferences("C2DM", Context.MODE_PRIVATE).edit().putInt("msg_count", notifId).commit();
		}
	}

	private static void startReceiverService(Context context) {
		context = context.getApplicationContext();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, C2dmService.class));
		context.startService(intent);
	}
}
