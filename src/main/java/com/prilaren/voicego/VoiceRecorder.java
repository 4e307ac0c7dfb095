package com.prilaren.voicego;

import com.prilaren.android.pcmtofea.PcmToFeaBase;
import com.prilaren.speex.SpxEncoder;

public final class VoiceRecorder {

	static PcmToFeaBase featureExtractor;
	static SpxEncoder speexEncoder;
	static boolean recording = false;
	static int peakLevel;
	private RecordTask recordTask;
	private boolean started;

	static {
		try {
			featureExtractor = PcmToFeaBase.create();
			speexEncoder = new SpxEncoder();
		} catch (Exception e) {
			if (featureExtractor != null) {
				featureExtractor.release();
			}
			featureExtractor = null;
			e.printStackTrace();
		}
		peakLevel = 2000;
	}

	public VoiceRecorder(String codec) {
		boolean useSpeex = false;
		if (codec != null) {
			useSpeex = codec.equalsIgnoreCase("spx");
		}
		if (featureExtractor == null) {
			throw VoiceRecorder.<RuntimeException>throwUnchecked(new Exception("init fail"));
		}
		this.recordTask =  new RecordTask(useSpeex);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static boolean isRecording() {
		return recording;
	}

	public final void start(RecordListener listener) {
		if (!started) {
			recordTask.start(listener);
			started = true;
		}
	}

	public final void stop() {
		recordTask.requestStop();
	}
}
