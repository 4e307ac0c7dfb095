/*
 * Script-facing cybAI methods: each only posts a BridgeCallRunnable to the host, so the work runs
 * later from the host's queue rather than inside the script's call.
 */
package com.prilaren.android.voicego;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页脚本中的 cybAI 对象
 */
final class CybaiBridge implements JsBridge {
	final BrowserHost host;

	CybaiBridge(BrowserHost host) {
		this.host = host;
	}

	public final void doDefaultBack() {
		this.host.post(new BridgeCallRunnable(this.host, null));
	}

	/**
	 * Malformed JSON throws here, before anything is posted.
	 */
	public final void doAction(String json) throws JSONException {
		this.host.post(new BridgeCallRunnable(this.host, new JSONObject(json)));
	}
}
