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
		String script = (String)query.get("url");
		String script2 = (String)query.get("domain");
		if (VoiceRecordDialog.isBusy()) {
			System.err.println("VoiceRecognize is busy");
		} else if (script != null && script2 != null) {
			String script4 = (String)query.get("vrurl");
			if (script4 == null) {
				script4 = "http://" + VoiceGoApp.getInstance().getServerHost() + "/cgi-bin/cvs20.cgi";
			}
			String script3 = context.resolveAgainstCurrent(script);
			String script5 = (String)query.get("text");
			String script6 = (String)query.get("purl");
			String script7 = (String)query.get("datatype");
			new VoiceRecordDialog(context.getActivity(),
					script2, script4, context.getUserAgent(), script5, script6, script7,
					new VoiceSearchCallback(this, context, script3));
		} else {
			handled = false;
		}
		return handled;
	}
}
