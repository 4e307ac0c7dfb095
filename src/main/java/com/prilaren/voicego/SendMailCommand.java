/*
 * Handles the sendMail command: it builds a send intent with recipients, subject and body, then
 * lets the user choose a mail app through a chooser. It always returns true.
 */
package com.prilaren.voicego;

import android.content.Intent;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class SendMailCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "sendMail";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) {
		String to = params.get("to");
		String subject = params.get("subject");
		String body = params.get("body");
		// A missing subject or body is sent as an empty string.
		if (subject == null) {
			subject = "";
		}
		if (body == null) {
			body = "";
		}
		
		String[] sendTo = null;
		if (to != null) {
			// Semicolons are treated as commas, so "a@x;b@y" becomes the two recipients a@x and
			// b@y.
			to = to.replace(";", ",");
			if (to.contains(",") ) {
				sendTo = to.split(",");
			} else {
				sendTo = new String[] {to};
			}
		}
		
		Intent mailto = new Intent(Intent.ACTION_SEND);
		// Without a "to" value the intent has no recipient extra, and the user fills it in.
		if (sendTo != null) {
			mailto.putExtra(Intent.EXTRA_EMAIL, sendTo);
		}
		mailto.putExtra(Intent.EXTRA_SUBJECT, subject);
		mailto.putExtra(Intent.EXTRA_TEXT, body);
		mailto.setType("plain/text");

		Intent chooser = Intent.createChooser(mailto, "Title:");
		bridge.getActivity().startActivity(chooser);

		return true;
	}
}
