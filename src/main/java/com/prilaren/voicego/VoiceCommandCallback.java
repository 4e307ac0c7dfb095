/*
 * Delivers a recognition response to a page script by calling the named function with the command
 * id and the response, each quoted by ScriptUtils.quoteJs.
 */
package com.prilaren.voicego;

import com.prilaren.android.voicego.BrowserController;

final class VoiceCommandCallback implements VoiceResultCallback {
	final VoiceCommandPlugin plugin;
	final BrowserController context;
	final String functionName;
	final String commandId;

	VoiceCommandCallback(VoiceCommandPlugin owner, BrowserController ctx, String function, String id) {
		this.plugin = owner;
		this.context = ctx;
		this.functionName = function;
		this.commandId = id;
	}

	@Override
	public final void onResult(String response) {
		if (!isFunctionReference(functionName)) {
			System.err.println("Invalid function name: " + functionName);
			return;
		}
		context.sendScript(functionName + "(" + ScriptUtils.quoteJs(commandId) + ", " + ScriptUtils.quoteJs(response) + ");");
	}

	/**
	 * Accepts dotted identifier paths such as "app.onVoice". "a.", ".a", "a..b" and "f()" fail,
	 * because each segment must be a non-empty Java identifier.
	 */
	private static boolean isFunctionReference(String name) {
		if (name == null || name.length() == 0) return false;
		boolean start = true;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '.' && !start) {
				start = true;
			} else if (start ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c)) {
				start = false;
			} else {
				return false;
			}
		}
		return !start;
	}
}
