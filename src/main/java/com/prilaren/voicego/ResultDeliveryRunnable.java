/*
 * Posted with the result URL built from the recognition candidates; it loads that URL in the
 * browser controller.
 */
package com.prilaren.voicego;

final class ResultDeliveryRunnable implements Runnable {
	final VoiceSearchCallback owner;
	final String resultText;

	ResultDeliveryRunnable(VoiceSearchCallback owner, String resultText) {
		this.owner = owner;
		this.resultText = resultText;
	}

	@Override
	public final void run() {
		owner.context.loadUrl(resultText);
	}
}
