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
			JSONArray e = ((JSONObject)(new JSONTokener(response)).nextValue()).getJSONArray("nbest");
			if (e.length() <= 0) {
				context.getHost().post(new NoResultRunnable(this));
				return;
			}

			StringBuilder url = new StringBuilder(baseUrl);
			if (baseUrl.indexOf(63) < 0) {
				url.append('?');
			} else {
				url.append('&');
			}
			for (int i = 0; i < e.length(); i++) {
				url.append("TangoQ").append(i+1).append('=');
				url.append(URLEncoder.encode(e.getString(i))).append('&');
			}
			url.setLength(url.length() - 1);
			String fullUrl = url.toString();
			context.getHost().post(new ResultDeliveryRunnable(this, fullUrl));
		}
		catch (Exception ex) {
			ex.printStackTrace();
			context.getHost().post(new NoResultFallbackRunnable(this));
		}
	}
}
