/*
 * Posted when recognition returns an empty candidate list; it shows the no-result message in the
 * browser's activity.
 */
package com.prilaren.voicego;

final class NoResultRunnable implements Runnable {
	final VoiceSearchCallback owner;

	NoResultRunnable(VoiceSearchCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		DialogHelper.showMessage(owner.context.getActivity(), owner.context.getActivity().getString(R.string.feature_record_no_result));
	}
}
