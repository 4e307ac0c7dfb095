/*
 * Handles the saveContact command: it opens the system's insert-contact screen with the given name
 * and phone, and with address and email if they are present. The user then confirms the save on
 * that screen.
 */
package com.prilaren.voicego;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class SaveContactCommand implements UriHandler {
	@Override
	public final String getScheme() {
		return "saveContact";
	}

	@Override
	public final boolean handle(BrowserController bridge, Hashtable<String, String> params) {
		boolean isOk = false;
		String name = params.get("fname");
		String tel = params.get("tel");
		String addr = params.get("addr");
		String mail = params.get("mail");
		// Name and phone are required; without them no screen opens and false is returned.
		if (name != null && tel != null) {
			isOk = true;

			Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			// Each value arrives percent-encoded, so Uri.decode turns, for example, "%20" back
			// into a space before the value is filled in.
			intent.putExtra(ContactsContract.Intents.Insert.NAME, Uri.decode(name));
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, Uri.decode(tel));
			if (addr != null)
				intent.putExtra(ContactsContract.Intents.Insert.POSTAL, Uri.decode(addr));
			if (mail != null)
				intent.putExtra(ContactsContract.Intents.Insert.EMAIL, Uri.decode(mail));

			Activity activity = bridge.getActivity();
			activity.startActivity(intent);
		}
		return isOk;
	}
}
