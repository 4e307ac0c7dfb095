package com.prilaren.voicego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.prilaren.android.pcmtofea.PcmToFeaBase;
import com.prilaren.android.voicego.AppDriver;
import com.prilaren.android.voicego.DeviceInfo;
import com.prilaren.android.voicego.VoiceEntryInfo;
import com.prilaren.speex.SpxEncoder;
import com.prilaren.standin.PartnerServer;
import com.prilaren.standin.StandInWebView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	static final String CVS = "/cgi-bin/cvs20.cgi";

	/** The microphone hears 0.5 s of silence, 0.5 s of a tone, then silence. */
	private static void speak() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// The counter lives in the source object and carries across reads, so consecutive
			// buffers continue one signal instead of restarting at silence.
			int n;

			@Override
			public int readInShortArray(short[] b, int off, int size, boolean blocking) {
				for (int i = 0; i < size; i++, n++)
					b[off + i] = (short) (n >= 8000 && n < 16000 ? 8000 * Math.sin(n * 0.3) : 0);
				return size;
			}
		});
	}

	/**
	 * Repeats cycle over count samples, e.g. wave(5, 1000, -1000) gives 1000, -1000, 1000, -1000,
	 * 1000; an empty cycle throws ArithmeticException from i % 0.
	 */
	private static short[] wave(int count, int... cycle) {
		short[] s = new short[count];
		for (int i = 0; i < count; i++)
			s[i] = (short) cycle[i % cycle.length];
		return s;
	}

	/**
	 * Reads a little-endian 32-bit int from a[i..i+3]: bytes 80, 0, 0, 0 give 80; the 0xff masks
	 * stop negative bytes from sign-extending.
	 */
	private static int le(byte[] a, int i) {
		return (a[i] & 0xff) | (a[i + 1] & 0xff) << 8 | (a[i + 2] & 0xff) << 16 | (a[i + 3] & 0xff) << 24;
	}

	/** Checks the [length][packet] framing and gives the packet count. */
	private static int packets(byte[] a) {
		int n = 0;
		for (int pos = 0; pos < a.length; n++) {
			// A length byte must be nonzero and its packet must end inside the array, so a
			// truncated or zero-length packet fails; for {2, x, y, 1, z} the loop ends at pos 5
			// with n = 2.
			assertTrue(a[pos] != 0 && pos + 1 + (a[pos] & 0xff) <= a.length);
			pos += 1 + (a[pos] & 0xff);
		}
		return n;
	}

	@Test
	public void voiceSearchLoadsTheResultPage() {
		AppDriver app = AppDriver.start();
		speak();
		// %7C is '|', so the text holds two phrases that become TangoQ1 and TangoQ2 in the
		// expected URL, with spaces written as '+'.
		app.tap("cybai:voiceSearch?domain=search&url=http://mobile.partner.example/Partner3/found.htm&text=red%20apple%7Cpie");
		String want = "http://mobile.partner.example/Partner3/found.htm?TangoQ1=red+apple&TangoQ2=pie";
		app.idleUntil(() -> want.equals(((VoiceEntryInfo) app.top()).getName()));
		assertEquals(want, ((VoiceEntryInfo) app.top()).getName());
		Map<String, String> form = PartnerServer.form(CVS);
		assertEquals("search", form.get("cvs-vr-domain"));
		assertEquals("feat", form.get("cvs-vr-data-type"));
		// speech ends 100 frames after the tone: 200 frames of 4 bytes
		assertEquals("800", form.get("cvs-vr-data"));
		assertEquals(DeviceInfo.getStoredUid(app.activity), form.get("cvs-uid"));
		assertTrue(form.get("cvs-uid").startsWith("P3U"));
	}

	@Test
	public void voiceCommandSendsTheResultToThePage() {
		AppDriver app = AppDriver.start();
		List<String> scripts = StandInWebView.getScripts();
		int before = scripts.size();
		speak();
		app.tap("cybai:voiceCommand?domain=command&id=cmd1&func=onVoice&datatype=spx&text=lights%20on");
		String want = "onVoice('cmd1', '{\"nbest\":[\"lights on\"]}');";
		app.idleUntil(() -> scripts.contains(want));
		assertEquals(Arrays.asList(want), scripts.subList(before, scripts.size()));
		assertEquals("spx", PartnerServer.form(CVS).get("cvs-vr-data-type"));
	}

	@Test
	public void busyRecordFailNoResultAndServerError() throws Exception {
		AppDriver app = AppDriver.start();
		int scripts = StandInWebView.getScripts().size();
		PartnerServer.reset();
		// Holds the recording thread inside its first read until both taps have been made, so the
		// second request arrives while the first recording is still starting.
		CountDownLatch go = new CountDownLatch(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] b, int off, int size, boolean blocking) {
				try {
					go.await();
				} catch (InterruptedException e) {
				}
				throw new IllegalStateException("microphone lost");
			}
		});
		// the microphone fails while a second record is asked for, before the looper shows the dialog
		AppDriver.engine(app.webView()).tap("cybai:voiceCommand?domain=command&id=a&func=f");
		AppDriver.engine(app.webView()).tap("cybai:voiceSearch?domain=search&url=http://mobile.partner.example/Partner3/x.htm");
		assertEquals(0, ShadowToast.shownToastCount());
		// Only now does the read throw; the two requests together must end in exactly one toast,
		// no dialog and no recognizer request.
		go.countDown();
		assertTrue(app.idleUntil(() -> ShadowToast.shownToastCount() > 0));
		app.idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Could not start recording.", ShadowToast.getTextOfLatestToast());
		assertNull(app.dialog());
		assertFalse(PartnerServer.requests().toString().contains(CVS));

		speak();
		// An empty text= leaves the recognizer nothing to return, which the app reports with an
		// alert instead of a toast.
		app.tap("cybai:voiceSearch?domain=search&url=http://mobile.partner.example/Partner3/x.htm&text=");
		assertTrue(app.idleUntil(() -> app.dialog() instanceof AlertDialog));
		assertEquals("Nothing was recognised. Please try again.", shadowOf((AlertDialog) app.dialog()).getMessage().toString());
		app.button("OK");

		speak();
		app.tap("cybai:voiceCommand?domain=command&id=a&func=f&vrurl=http://mobile.partner.example/cgi-bin/none.cgi");
		assertTrue(app.idleUntil(() -> ShadowToast.shownToastCount() > 1));
		assertEquals("The server could not handle the request.", ShadowToast.getTextOfLatestToast());
		// the recognizer's text/plain "error=..." for a form it cannot use
		speak();
		app.tap("cybai:voiceCommand?domain=command&id=a&func=f&datatype=wav");
		assertTrue(app.idleUntil(() -> ShadowToast.shownToastCount() > 2));
		assertEquals("Could not connect to the server.", ShadowToast.getTextOfLatestToast());
		app.idle();
		assertNull(app.dialog());
		// None of the failures called a script in the page.
		assertEquals(scripts, StandInWebView.getScripts().size());
	}

	@Test
	public void featureBytesAndEndOfSpeech() {
		PcmToFeaBase f = PcmToFeaBase.create();
		f.start();
		short[] dc = wave(160 * 6, 1000);
		for (int i = 0; i < dc.length; i += 100)
			f.feed(Arrays.copyOfRange(dc, i, i + 100), Math.min(100, dc.length - i));
		byte[] d = f.readData();
		assertEquals(24, d.length);
		// log energy, low, middle, high band in half dB: 1000 is 60 dB
		assertArrayEquals(new byte[] { 120, 120, 0, 0 }, Arrays.copyOfRange(d, 20, 24));
		f.feed(wave(320, 1000, -1000), 320);
		// readData hands out only features not read yet, so the two new frames fill bytes 0 to 7
		// and the second frame sits at 4 to 8.
		assertArrayEquals(new byte[] { 120, 0, 0, 120 }, Arrays.copyOfRange(f.readData(), 4, 8));
		assertEquals(0, f.readData().length);
		// 8 speech frames, then a second below the speech level ends it
		f.feed(wave(160 * 99, 150), 160 * 99);
		assertFalse(f.isFinished());
		f.feed(wave(160, 150), 160);
		assertTrue(f.isFinished());
		// a new utterance; four loud frames are a click, not speech
		f.start();
		assertFalse(f.isFinished());
		f.feed(wave(160 * 4, 1000), 160 * 4);
		f.feed(wave(160 * 200, 0), 160 * 200);
		assertFalse(f.isFinished());
		assertEquals(204 * 4, f.readData().length);
		f.release();
	}

	@Test
	public void speexHeaderAndPackets() {
		SpxEncoder enc = new SpxEncoder();
		byte[] h = enc.readHeader();
		assertEquals("Speex   ", new String(h, 0, 8));
		assertEquals(80, h.length);
		assertEquals(80, le(h, 32));
		assertEquals(16000, le(h, 36));
		assertEquals(1, le(h, 40)); // wideband
		assertEquals(320, le(h, 56)); // frame size
		assertEquals(1, le(h, 64)); // frames per packet
		short[] tone = new short[1000];
		for (int i = 0; i < tone.length; i++)
			tone[i] = (short) (6000 * Math.sin(i * 0.2));
		enc.startEncoding();
		byte[] first = enc.encodeSamples(tone, 1000);
		assertEquals(3, packets(first)); // 40 samples wait for the next call
		// The 40 left over plus 300 new samples make 340: one 320-sample frame, with 20 left.
		assertEquals(1, packets(enc.encodeSamples(tone, 300)));
		enc.finishEncoding();
		assertEquals(1, packets(enc.encodeSamples(tone, 0))); // the padded last 20 samples
		// start begins anew: the same input gives the same packets, nothing left over
		enc.startEncoding();
		assertArrayEquals(first, enc.encodeSamples(tone, 1000));
		enc.startEncoding();
		enc.finishEncoding();
		// After a fresh start, finishing with nothing buffered yields no packet at all.
		assertEquals(0, enc.encodeSamples(tone, 0).length);
	}
}
