package com.prilaren.voicego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.prilaren.android.voicego.AppDriver;
import com.prilaren.standin.PartnerServer;
import com.prilaren.standin.StandInWebView;

import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	static final String SERVER = "http://mobile.partner.example/Partner3/";

	/** The phone's media provider: its scanner indexes nothing, so a camera's file:// output stays as it is. */
	public static final class Media extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Starts the app with a camera and a gallery app installed and taps a camera link. */
	private static AppDriver camera(String query) {
		PartnerServer.reset();
		AppDriver app = AppDriver.start();
		Robolectric.setupContentProvider(Media.class, "media");
		ShadowPackageManager pm = shadowOf(app.activity.getPackageManager());
		IntentFilter gallery = new IntentFilter(Intent.ACTION_GET_CONTENT);
		try { gallery.addDataType("image/*"); } catch (IntentFilter.MalformedMimeTypeException e) { throw new AssertionError(e); }
		for (IntentFilter f : new IntentFilter[] { new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE), gallery }) {
			ComponentName c = new ComponentName("com.example", "com.example." + (f == gallery ? "Gallery" : "Camera"));
			pm.addActivityIfNotPresent(c);
			pm.addIntentFilterForActivity(c, f);
		}
		app.tap("cybai:camera?" + query);
		return app;
	}

	/** Picks the app from the picker; it answers with a 400x300 picture it wrote. Returns the page. */
	private static CameraPage pick(AppDriver app, String label) throws IOException {
		CameraPage page = ((ResolveInfoAdapter) ((AlertDialog) app.dialog()).getListView().getAdapter()).page;
		assertTrue(app.button(label));
		Intent asked = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = out != null ? new File(out.getPath()) : new File(app.activity.getCacheDir(), "pic.jpg");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
		shadowOf(app.activity).receiveResult(asked, Activity.RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(file)));
		return page;
	}

	private static void waitFor(AppDriver app, BooleanSupplier done) {
		for (int i = 0; i < 5 && !app.idleUntil(done); i++);
		assertTrue(done.getAsBoolean());
	}

	private static String lastScript(AppDriver app, int before) {
		waitFor(app, () -> StandInWebView.getScripts().size() > before);
		return StandInWebView.getScripts().get(StandInWebView.getScripts().size() - 1);
	}

	@Test
	public void galleryPictureIsScaledUploadedAndTheReplyReachesThePage() throws Exception {
		AppDriver app = camera("url=" + Uri.encode(SERVER + "upload.php") + "&width=100&height=80&func=got&id=p1");
		String shown = app.describe();
		assertTrue(shown, shown.contains("\"Get a picture from\" \"com.example.Camera\" \"com.example.Gallery\" [Cancel]"));
		int scripts = StandInWebView.getScripts().size();
		CameraPage page = pick(app, "com.example.Gallery");
		String script = lastScript(app, scripts);
		// 400x300 fitted into 100x80 is 100x75; Robolectric's legacy decoder closes the descriptor in the bounds
		// pass, so the second pass scales its 100x100 stand-in by the same options: 100 * 100 / 400 = 25
		Matcher m = Pattern.compile("got\\('p1', 'received (\\d+) bytes, jpeg (100x75|25x25)'\\);").matcher(script);
		assertTrue(script, m.matches());
		assertEquals(String.valueOf(page.imageData.length), m.group(1));
		assertEquals("image.jpg", PartnerServer.form("/Partner3/upload.php").get("data#filename"));
	}

	@Test
	public void withoutUploadUrlThePictureIsHandedBackAndAFailedUploadShowsTheDialog() throws Exception {
		AppDriver app = camera("func=got&id=p2");
		int scripts = StandInWebView.getScripts().size();
		CameraPage page = pick(app, "com.example.Camera");
		String script = lastScript(app, scripts), head = "got('p2', 'data:image/jpeg;base64,";
		assertTrue(script, script.startsWith(head) && script.endsWith("');"));
		assertArrayEquals(page.imageData, Base64.getDecoder().decode(script.substring(head.length(), script.length() - 3)));

		app.tap("cybai:camera?func=got&id=p3&url=" + Uri.encode(SERVER + "missing.php"));
		pick(app, "com.example.Gallery");
		waitFor(app, () -> app.dialog() instanceof AlertDialog && !(app.dialog() instanceof android.app.ProgressDialog));
		assertEquals("Could not connect to the server.", shadowOf((AlertDialog) app.dialog()).getMessage().toString());
		assertEquals(script, StandInWebView.getScripts().get(StandInWebView.getScripts().size() - 1));
	}

	@Test
	public void webFeatureLinkOpensTheViewerThatStreamsAndRetriesABrokenStream() {
		PartnerServer.reset();
		AppDriver app = AppDriver.start();
		app.tap("cybai:mjpeg?title=Live&url=" + Uri.encode(SERVER + "live.mjpg?frames=3&fps=5"));
		assertTrue(app.top() instanceof MjpegActivity);
		assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		waitFor(app, () -> app.dialog() != null);
		assertEquals(View.INVISIBLE, app.top().findViewById(R.id.progress).getVisibility());
		String shown = app.describe();
		assertTrue(shown, shown.contains("\"The connection was interrupted.\" [Retry] [Cancel]"));
		assertTrue(app.button("Retry"));
		waitFor(app, () -> app.dialog() != null);
		assertEquals(2, PartnerServer.requests().stream().filter(r -> r.startsWith("GET /Partner3/live.mjpg?frames=3")).count());
		assertTrue(app.button("Cancel"));
		assertFalse(app.top() instanceof MjpegActivity);
		assertEquals(0, app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void aStreamThatCannotOpenShowsTheToastAndCloses() {
		AppDriver app = AppDriver.start();
		app.tap("cybai:mjpeg?url=" + Uri.encode("http://nowhere.invalid/live.mjpg"));
		waitFor(app, () -> !(app.top() instanceof MjpegActivity));
		assertEquals("Could not connect to the server.", ShadowToast.getTextOfLatestToast());
		assertNull(app.dialog());
	}

	@Test
	public void apkDownloadIsEnqueuedAndItsCompletionOpensTheInstaller() {
		AppDriver app = AppDriver.start();
		app.tap("cybai:downloadApk?url=" + Uri.encode(SERVER + "app.apk"));
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(app.activity).getNextStartedActivity().getAction());
		DownloadManager dm = (DownloadManager) app.activity.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = dm.query(new DownloadManager.Query());
		assertTrue(c.moveToFirst());
		long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		assertEquals(SERVER + "app.apk", shadowOf(request).getUri().toString());
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/app.apk"));

		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		app.idle();
		Intent install = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(dm.getUriForDownloadedFile(id), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void sampleSizeHalvesWhileHalfTheSizeStillExceedsTheLimit() throws Exception {
		Method calc = CameraPage.class.getDeclaredMethod("calcSampleSize", int.class, int.class);
		calc.setAccessible(true);
		int[][] cases = { { 100, 100, 1 }, { 201, 100, 1 }, { 400, 100, 2 }, { 401, 100, 2 }, { 1600, 100, 8 }, { 3000, 800, 2 } };
		for (int[] c : cases)
			assertEquals(c[0] + "/" + c[1], c[2], calc.invoke(null, c[0], c[1]));
	}

	@Test
	public void multipartFormSendsStagedFieldsThenTheFileAndTheClosingBoundary() throws Exception {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		URL url = new URL(null, "http://form.test/", new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) {
				return new HttpURLConnection(u) {
					@Override public void connect() {}
					@Override public void disconnect() {}
					@Override public boolean usingProxy() { return false; }
					@Override public OutputStream getOutputStream() { return sent; }
				};
			}
		});
		MultipartRequest form = new MultipartRequest(url);
		form.addField("name", "Zo\u00eb");
		form.addField("empty", null);
		form.connect();
		form.addFile("data", "image/jpeg", "image.jpg", new byte[] { 1, 2, 3 });
		form.finishForm();
		String b = "--bOundAry-FoRmaT\r\n";
		assertEquals(b + "Content-Disposition: form-data; name=\"name\"\r\n\r\nZo\u00c3\u00ab\r\n"
				+ b + "Content-Disposition: form-data; name=\"empty\"\r\n\r\n\r\n"
				+ b + "Content-Disposition: form-data; name=\"data\"; filename=\"image.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n\u0001\u0002\u0003\r\n"
				+ "--bOundAry-FoRmaT--\r\n", new String(sent.toByteArray(), StandardCharsets.ISO_8859_1));
	}

	@Test
	public void mjpegFramesAreReadByContentLengthOrUpToTheEndMarker() throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream(), jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		stream.write(("--f\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.size() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		jpeg.writeTo(stream);
		jpeg.reset();
		ImageIO.write(new BufferedImage(8, 16, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		stream.write("\r\n--f\r\nContent-Type: image/jpeg\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		jpeg.writeTo(stream);
		stream.write("\r\n--f--\r\n".getBytes(StandardCharsets.ISO_8859_1));
		Constructor<MjpegInputStream> open = MjpegInputStream.class.getDeclaredConstructor(InputStream.class);
		open.setAccessible(true);
		MjpegInputStream in = open.newInstance(new ByteArrayInputStream(stream.toByteArray()));
		Bitmap first = in.readFrame(), second = in.readFrame();
		assertEquals("16x8 8x16", first.getWidth() + "x" + first.getHeight() + " " + second.getWidth() + "x" + second.getHeight());
		try {
			in.readFrame();
			fail("no third frame");
		} catch (IOException end) {
		}
	}
}
