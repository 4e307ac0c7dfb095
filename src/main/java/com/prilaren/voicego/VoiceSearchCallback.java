/*
 * Turns a recognition response into a search URL. The JSON object's "nbest" array becomes numbered
 * query parameters on the base URL, which is then loaded through the browser host. An empty list
 * or an unparsable response shows a no-result message instead.
 */
package com.prilaren.voicego;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.prilaren.android.voicego.BrowserController;

final class VoiceSearchCallback implements VoiceResultCallback {
	final VoiceSearchPlugin plugin;
	final BrowserController context;
	final String baseUrl;

	VoiceSearchCallback(VoiceSearchPlugin owner, BrowserController ctx, String url) {
		this.plugin = owner;
		this.context = ctx;
		this.baseUrl = url;
	}

	@Override
	public final void onResult(String response) {
		try {
			JSONArray nbest = ((JSONObject)(new JSONTokener(response)).nextValue()).getJSONArray("nbest");
			if (nbest.length() <= 0) {
				context.getHost().post(new NoResultRunnable(this));
				return;
			}

			StringBuilder url = new StringBuilder(baseUrl);
			// A base URL that already has a query gets '&' instead of '?'.
			if (baseUrl.indexOf('?') < 0) {
				url.append('?');
			} else {
				url.append('&');
			}
			for (int i = 0; i < nbest.length(); i++) {
				url.append("TangoQ").append(i+1).append('=');
				url.append(URLEncoder.encode(nbest.getString(i))).append('&');
			}
			url.setLength(url.length() - 1);
			context.getHost().post(new ResultDeliveryRunnable(this, url.toString()));
		}
		catch (Exception ex) {
			ex.printStackTrace();
			context.getHost().post(new NoResultFallbackRunnable(this));
		}
	}
}
