/*
 * Posted to the volume image with the recorder's latest level, which it applies as the image's
 * drawable level.
 */
package com.prilaren.voicego;

final class VolumeLevelRunnable implements Runnable {
	final VoiceRecordDialog owner;
	final int level;

	VolumeLevelRunnable(VoiceRecordDialog owner, int level) {
		this.owner = owner;
		this.level = level;
	}

	@Override
	public final void run() {
		owner.volumeImage.setImageLevel(level);
	}
}
