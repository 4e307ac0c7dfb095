/*
 * Handles the shortcut command: it asks the launcher, by broadcast, to add a home-screen shortcut.
 * The shortcut has the given title and a Base64 icon, and it opens the app with the given url.
 */
package com.prilaren.voicego;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;
import com.prilaren.android.voicego.VoiceGoApp;

import java.util.Hashtable;

/**
 * command for creating a shortcut on the launcher
 */
public final class ShortcutCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "shortcut";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) {
		boolean isOk = false;
		String url = params.get("url");
		String title = params.get("service");
		String iconEncode = params.get("icon");
		// url, service and icon are all required; otherwise false is returned and nothing is sent.
		if (url != null && title != null && iconEncode != null) {

			// Invalid Base64 makes Base64.decode throw IllegalArgumentException.
			byte[] data = Base64.decode(iconEncode, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Data that is not a decodable image returns false before anything is broadcast.
			if (bitmap == null) {
				System.err.println("btimap decode fail");
				return false;
			}

			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

			// 快捷方式名稱

			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
			shortcut.putExtra("duplicate", false); // 不允許重複建立

			Activity activity = bridge.getActivity();
			VoiceGoApp.getInstance();
			Intent shortcutIntent = new Intent(activity, VoiceGoApp.getAppClass());
			shortcutIntent.putExtra("url", url);
			// CLEAR_TOP removes activities above an instance that is already running, so the url
			// extra reaches that instance.
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// 快捷方式的動作
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

			// 快捷方式的圖示
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
			// 傳送廣播
			bridge.getActivity().sendBroadcast(shortcut);
			// The toast confirmation is shown only below API 11.
			if (Build.VERSION.SDK_INT < 11)
				Toast.makeText(bridge.getActivity(),
						"已建立「" + title + "」捷徑", Toast.LENGTH_SHORT).show();
			isOk = true;
		}
		return isOk;
	}
}
