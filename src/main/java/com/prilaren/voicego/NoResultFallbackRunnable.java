/*
 * Posted when a recognition response cannot be parsed; it shows the same no-result message as an
 * empty result list.
 */
package com.prilaren.voicego;

final class NoResultFallbackRunnable implements Runnable {
	final VoiceSearchCallback owner;

	NoResultFallbackRunnable(VoiceSearchCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		DialogHelper.showMessage(owner.context.getActivity(), owner.context.getActivity().getString(R.string.feature_record_no_result));
	}
}
