package com.prilaren.android.pcmtofea;

import java.io.ByteArrayOutputStream;

/**
 * Speech front end for 16 kHz mono 16-bit PCM. Cuts the samples into 10 ms frames (160 samples)
 * and makes 4 bytes per frame: log energy, then the energies of a low, a middle and a high band.
 * Each byte is unsigned, in steps of 0.5 dB: round(2 * 10 * log10(mean square + 1)) of the frame's
 * samples or of the band filter's output (0 for digital silence, about 181 for a full-scale square).
 * Also finds the end of speech: 100 frames (1 s) below the speech level after speech was heard.
 */
public final class PcmToFeaBase {

	/**
	 * At 16 kHz, 160 samples span 10 ms, so 100 frames make one second.
	 */
	public static final int FRAME_SAMPLES = 160;
	public static final int BYTES_PER_FRAME = 4;
	// A frame is speech when its RMS is at least 200 of 32767 (46 dB, energy byte 92);
	// a fixed level, not learnt from the first frames.
	static final double SPEECH_DB = 10 * Math.log10(200.0 * 200.0 + 1);
	// Speech is heard after this many speech frames in a row, so one click does not count.
	static final int MIN_SPEECH_FRAMES = 5;
	/**
	 * 100 frames of 10 ms each: 1 s without speech, counted only after speech was heard, sets
	 * finished.
	 */
	static final int END_SILENCE_FRAMES = 100;

	private final short[] frame = new short[FRAME_SAMPLES];
	private int frameFill;
	/**
	 * The last two samples of the previous frame are carried across frames so the filters see one
	 * continuous signal. start() zeroes them.
	 */
	private int prev1;
	private int prev2;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private int speechRun;
	private boolean speechHeard;
	private int silentFrames;
	private boolean finished;

	private PcmToFeaBase() {
	}

	public static PcmToFeaBase create() {
		return new PcmToFeaBase();
	}

	/**
	 * After this, out is null: start(), readData() and any feed() that completes a frame throw
	 * NullPointerException.
	 */
	public final synchronized void release() {
		out = null;
	}

	public final synchronized void start() {
		frameFill = 0;
		prev1 = 0;
		prev2 = 0;
		out.reset();
		speechRun = 0;
		speechHeard = false;
		silentFrames = 0;
		finished = false;
	}

	/**
	 * Reads pcm[0..count). A partial frame is kept for the next call: feeding 100 and then 100
	 * samples makes one frame on the second call, with 40 samples left over. A count of 0 or less
	 * does nothing.
	 */
	public final synchronized void feed(short[] pcm, int count) {
		int i = 0;
		while (i < count) {
			int n = Math.min(count - i, FRAME_SAMPLES - frameFill);
			System.arraycopy(pcm, i, frame, frameFill, n);
			frameFill += n;
			i += n;
			if (frameFill == FRAME_SAMPLES) {
				processFrame();
				frameFill = 0;
			}
		}
	}

	/**
	 * Returns the bytes made since the last read, always a multiple of 4, or an empty array when
	 * no frame was completed.
	 */
	public final synchronized byte[] readData() {
		byte[] data = out.toByteArray();
		out.reset();
		return data;
	}

	public final synchronized boolean isFinished() {
		return finished;
	}

	private void processFrame() {
		// Three fixed FIR filters on x[n], x[n-1], x[n-2]; their power gains cos^4(w/2),
		// 2 sin^2(w/2) cos^2(w/2) and sin^4(w/2) add up to 1, peaking at 0, 4 and 8 kHz.
		double all = 0;
		double low = 0;
		double mid = 0;
		double high = 0;
		for (int n = 0; n < FRAME_SAMPLES; n++) {
			int x = frame[n];
			double l = (x + 2 * prev1 + prev2) / 4.0;
			double m = (x - prev2) / (2 * Math.sqrt(2));
			double h = (x - 2 * prev1 + prev2) / 4.0;
			all += (double) x * x;
			low += l * l;
			mid += m * m;
			high += h * h;
			prev2 = prev1;
			prev1 = x;
		}
		// The unquantised dB value drives the speech test, so the threshold is compared before
		// rounding.
		double energyDb = toDb(all);
		out.write(quantise(energyDb));
		out.write(quantise(toDb(low)));
		out.write(quantise(toDb(mid)));
		out.write(quantise(toDb(high)));

		if (energyDb >= SPEECH_DB) {
			speechRun++;
			if (speechRun >= MIN_SPEECH_FRAMES) {
				speechHeard = true;
			}
			silentFrames = 0;
		} else {
			speechRun = 0;
			// Silence before speech was heard is not counted. finished stays set until start().
			if (speechHeard) {
				silentFrames++;
				if (silentFrames >= END_SILENCE_FRAMES) {
					finished = true;
				}
			}
		}
	}

	private static double toDb(double sumOfSquares) {
		// The +1 keeps the log finite, so a silent frame gives 0 dB. Example: RMS 200 gives a mean
		// square of 40000, 46.02 dB and byte 92.
		return 10 * Math.log10(sumOfSquares / FRAME_SAMPLES + 1);
	}

	private static int quantise(double db) {
		// The maximum is 255, which is 127.5 dB. db is never negative, so no lower bound is
		// needed.
		return (int) Math.min(255, Math.round(2 * db));
	}
}
