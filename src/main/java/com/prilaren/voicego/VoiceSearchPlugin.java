/*
 * Handles "voiceSearch" URIs. When url and domain are present, it resolves url against the current
 * page and starts a recording dialog whose recognized candidates are loaded as a search on that
 * URL.
 */
package com.prilaren.voicego;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Hashtable;

import com.prilaren.android.voicego.BrowserController;
import com.prilaren.android.voicego.UriHandler;
import com.prilaren.android.voicego.VoiceGoApp;

public final class VoiceSearchPlugin implements UriHandler {
	@Override
	public final String getScheme() {
		return "voiceSearch";
	}

	@Override
	public final boolean handle(BrowserController context, Hashtable query) throws IOException, URISyntaxException {
		boolean handled = true;
		String url = (String)query.get("url");
		String domain = (String)query.get("domain");
		// A busy recorder still counts as handled; only a missing url or domain returns false.
		if (VoiceRecordDialog.isBusy()) {
			System.err.println("VoiceRecognize is busy");
		} else if (url != null && domain != null) {
			String recognizerUrl = (String)query.get("vrurl");
			if (recognizerUrl == null) {
				// Without vrurl, the recognizer address is built from the app's configured server
				// host.
				recognizerUrl = "http://" + VoiceGoApp.getInstance().getServerHost() + "/cgi-bin/cvs20.cgi";
			}
			String resultUrl = context.resolveAgainstCurrent(url);
			String text = (String)query.get("text");
			String purl = (String)query.get("purl");
			String datatype = (String)query.get("datatype");
			new VoiceRecordDialog(context.getActivity(),
					domain, recognizerUrl, context.getUserAgent(), text, purl, datatype,
					new VoiceSearchCallback(this, context, resultUrl));
		} else {
			handled = false;
		}
		return handled;
	}
}
