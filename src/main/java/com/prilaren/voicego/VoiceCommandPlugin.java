/*
 * Handles "voiceCommand" URIs. When domain, id and func are all present, it starts a recording
 * dialog whose result is sent back to the page's function; otherwise it reports the URI as
 * unhandled.
 */
package com.prilaren.voicego;

import java.io.IOException;
import java.util.Hashtable;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;
import com.prilaren.android.voicego.VoiceGoApp;

public final class VoiceCommandPlugin implements UriHandler {
	@Override
	public final String getScheme() {
		return "voiceCommand";
	}

	@Override
	public final boolean handle(BrowserController context, Hashtable query) throws IOException {
		boolean handled = false;
		String domain = (String)query.get("domain");
		String id = (String)query.get("id");
		String function = (String)query.get("func");
		if (domain != null && id != null && function != null) {
			// The URI counts as handled once its parameters are present, even when a recording is
			// already running and nothing new starts.
			handled = true;
			if (VoiceRecordDialog.isBusy()) {
				System.err.println("VoiceRecognize is busy");
			} else {
				String recognizerUrl = (String)query.get("vrurl");
				if (recognizerUrl == null) {
					// Without vrurl, the recognizer address is built from the app's configured
					// server host.
					recognizerUrl = "http://" + VoiceGoApp.getInstance().getServerHost() + "/cgi-bin/cvs20.cgi";
				}
				new VoiceRecordDialog(context.getActivity(),
						domain, recognizerUrl, context.getUserAgent(), (String)query.get("text"), (String)query.get("purl"), (String)query.get("datatype"),
						new VoiceCommandCallback(this, context, function, id));
			}
		}
		return handled;
	}
}
