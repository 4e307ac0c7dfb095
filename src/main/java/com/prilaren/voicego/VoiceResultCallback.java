/*
 * Receives the recognizer's response text when a voice session produces a result.
 */
package com.prilaren.voicego;

interface VoiceResultCallback {
	void onResult(String result);
}
