/*
 * Handles the sendSMS command: it opens the messaging app with a prefilled body, addressed to the
 * given number if one is present.
 */
package com.prilaren.voicego;

import android.content.Intent;
import android.net.Uri;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class SendSmsCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "sendSMS";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) {
		boolean isOk = false;
		String tel = params.get("tel");
		String body = params.get("body");
		// A body is required, even an empty one; without it nothing opens and false is returned.
		if (body != null) {
			// Turns the four literal characters backslash r backslash n into a real newline.
			body = body.replace("\\r\\n", "\n");
			if (tel != null && tel.length() > 0) {
				isOk = true;
				Uri uri = Uri.parse("smsto:" + tel);
				Intent sendIt = new Intent(Intent.ACTION_SENDTO, uri);
				sendIt.putExtra("sms_body", body);
				bridge.getActivity().startActivity(sendIt);
			} else {
				isOk = true;
				// With no number, the generic messaging screen is opened and the user picks the
				// recipient.
				Intent sendIt = new Intent(Intent.ACTION_VIEW);
				sendIt.putExtra("sms_body", body);
				sendIt.setType("vnd.android-dir/mms-sms");
				bridge.getActivity().startActivity(sendIt);
			}
		}
		return isOk;
	}
}
