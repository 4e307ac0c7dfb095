/*
 * Handles alert URIs by showing a dialog built from the message, title, confirm and cancel
 * parameters. The back key cannot dismiss it. Each button may load a URL, resolved against the
 * current page, through UrlClickListener.
 */
package com.prilaren.voicego;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;

import java.util.Hashtable;

public final class AlertCommandHandler implements UriHandler {

	@Override
	public final String getScheme() {
		return "alert";
	}

	/**
	 * Returns null when the URL is missing, empty or fails to resolve, giving a button that only
	 * dismisses the dialog; a resolution failure is printed, not thrown.
	 */
	private DialogInterface.OnClickListener createClickListener(BrowserController view, String url) {
		DialogInterface.OnClickListener listener = null;
		if (url != null && url.length() > 0) {
			try {
				url = view.resolveAgainstCurrent(url);
				listener = new UrlClickListener(this, view, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return listener;
	}

	@Override
	public final boolean handle(BrowserController view, Hashtable params) {
		String message = (String)params.get("message");
		if (message != null) {
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getActivity());
			builder.setMessage(message);
			String s = (String)params.get("title");
			if (s != null) builder.setTitle(s);
			
			// Tracks whether any button was added, so that a dialog with neither confirmtext nor
			// canceltext still gets an OK button and can be closed despite setCancelable(false).
			boolean done = false;
			s = (String)params.get("confirmtext");
			if (s != null) {
				builder.setPositiveButton(s, 
					createClickListener(view, (String)params.get("confirmurl")));
				done = true;
			}
			s = (String)params.get("canceltext");
			if (s != null) {
				builder.setNegativeButton(s, 
					createClickListener(view, (String)params.get("cancelurl")));
				done = true;
			}
			
			if (!done) builder.setPositiveButton(android.R.string.ok, null);
			
			builder.setCancelable(false);
			builder.create().show();
			
			return true;
		}
		// Without a message parameter nothing is shown and false is returned.
		return false;
	}

}
