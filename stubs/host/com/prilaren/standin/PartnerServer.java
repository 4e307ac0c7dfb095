/*
 * STAND-IN for the partner's server at mobile.partner.example (test scope, not part of the app).
 * It does NOT recognise speech: its "recognizer" only reads the form the app posts and answers
 * with the cvs-text it was given, or with a description of the audio it received.
 * Every answer is computed from the request; places come from stubs/server/places.txt
 * (read on each request, relative to the working directory, i.e. the project root).
 *
 * One HttpServer on port 80 (the app's URLs carry no port) of the address the test JVM's hosts
 * file (-Djdk.net.hosts.file) gives mobile.partner.example, 127.0.0.1. Daemon threads; an executor so a slow answer blocks no other.
 *   GET  /Partner3/registerpartner3.php?provider=P[&identity=I]  -> application/json {"uid":"P3U000001"}
 *        same uid again for a known identity, a new one without identity; setRefusing(true) -> 403
 *   GET  /Partner3/pn/partnerpn.php?task=register&devicetoken=T&pushalert=enabled|disabled&...&cyberonuid=U
 *        -> 200 empty body, device recorded by token; unusable -> 200 text/plain "error=..."
 *   POST /cgi-bin/cvs20.cgi  multipart form (cvs-do, cvs-vr-domain, cvs-output-format, cvs-vr-data-type,
 *        cvs-uid, cvs-vr-data file; optional cvs-text) -> application/json {"nbest":[...]}: no audio -> [];
 *        audio -> the cvs-text split at '|' (an empty cvs-text gives []), without cvs-text one line
 *        describing the audio; a form it cannot use -> 200, Content-Type exactly text/plain, "error=..."
 *   GET  /Partner3/places.php?center=lat,lng&span=dlat,dlng -> text/plain "markers=" + the places inside
 *        the box, '|' between markers, ',' between fields, each field URL-encoded twice
 *   GET  /Partner3/icons/NAME.png[?size=N] -> NxN PNG (default 24), a disc of iconColor(NAME)
 *   POST /Partner3/upload.php  multipart, part "data" -> text/plain "received N bytes, jpeg WxH"; else 400
 *   GET  /Partner3/live.mjpg?frames=N&fps=F -> multipart/x-mixed-replace JPEG frames (160x120), then closes
 *   GET  /Partner3/app.apk -> a small zip as application/vnd.android.package-archive
 *   GET  /Partner3/NAME.htm?... -> an HTML page; slow.htm?delay=S answers after S seconds (default 15)
 *   anything else -> 404 (a known path with the wrong method -> 405)
 * Each Robolectric sandbox loads its own copy of this class, so the state (and the one running
 * server) lives in JDK-typed objects kept in System.getProperties() under this class's name.
 */
package com.prilaren.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;
import java.util.zip.*;
import javax.imageio.ImageIO;

public final class PartnerServer {
	static final String PLACES = "stubs/server/places.txt", BOUNDARY = "standinframe", HOME = "file:///android_asset/web/main.htm";
	private static final String TEXT = "text/plain";
	private static final Charset ISO = StandardCharsets.ISO_8859_1, UTF8 = StandardCharsets.UTF_8;
	private static final String[] CVS_FIELDS = { "cvs-do", "cvs-vr-domain", "cvs-output-format", "cvs-vr-data-type", "cvs-uid", "cvs-vr-data" };
	private static final Map<String, Object> S = shared();

	private PartnerServer() {}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> shared() {
		Properties p = System.getProperties();
		synchronized (p) {
			Map<String, Object> m = (Map<String, Object>) p.get(PartnerServer.class.getName());
			if (m == null) {
				m = new ConcurrentHashMap<>();
				m.put("uids", new ConcurrentHashMap<String, String>());
				m.put("issued", ConcurrentHashMap.newKeySet());
				m.put("devices", new ConcurrentHashMap<String, Map<String, String>>());
				m.put("forms", new ConcurrentHashMap<String, Map<String, String>>());
				m.put("log", Collections.synchronizedList(new ArrayList<String>()));
				m.put("refusing", new AtomicBoolean());
				m.put("count", new AtomicInteger());
				p.put(PartnerServer.class.getName(), m);
			}
			return m;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(String name) { return (T) S.get(name); }

	/** Starts the stand-in once per JVM on port 80 of the address the hosts file gives the partner's
	 * host (127.0.0.1); later calls do nothing. */
	public static synchronized void start() {
		synchronized (S) {
			if (get("server") != null) return;
			HttpServer[] made = new HttpServer[1];
			Exception[] failed = new Exception[1];
			// made and started on a daemon thread: the server's dispatcher thread inherits daemon from it
			Thread t = new Thread(() -> {
				try {
					HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("mobile.partner.example"), 80), 50);
					s.createContext("/", PartnerServer::handle);
					s.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread w = new Thread(r, "partner-standin");
						w.setDaemon(true);
						return w;
					}));
					s.start();
					made[0] = s;
				} catch (Exception e) {
					failed[0] = e;
				}
			}, "partner-standin-start");
			t.setDaemon(true);
			t.start();
			try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
			if (made[0] == null)
				throw new IllegalStateException("partner server stand-in cannot listen on port 80", failed[0]);
			S.put("server", made[0]);
		}
	}

	/** While set, the register endpoint answers 403 (the app's "no uid" path). */
	public static void setRefusing(boolean refusing) { ((AtomicBoolean) get("refusing")).set(refusing); }

	/** The query parameters of the last push registration of this device token, or null. */
	public static Map<String, String> device(String token) {
		Map<String, String> d = PartnerServer.<Map<String, Map<String, String>>>get("devices").get(token);
		return d == null ? null : new LinkedHashMap<>(d);
	}

	/** The uid issued to this identity, or null. */
	public static String uid(String identity) { return PartnerServer.<Map<String, String>>get("uids").get(identity); }

	/** Every request so far, as "METHOD path?query" (raw, as received). */
	public static List<String> requests() {
		List<String> log = get("log");
		synchronized (log) { return new ArrayList<>(log); }
	}

	/** The last multipart form posted to this path ("/cgi-bin/cvs20.cgi", "/Partner3/upload.php"), or null:
	 * text fields as text, a file part as its byte count plus "NAME#filename" and "NAME#type". */
	public static Map<String, String> form(String path) {
		Map<String, String> f = PartnerServer.<Map<String, Map<String, String>>>get("forms").get(path);
		return f == null ? null : new LinkedHashMap<>(f);
	}

	/** Forgets requests, forms and devices and stops refusing; issued uids stay (the partner's database). */
	public static void reset() {
		PartnerServer.<List<?>>get("log").clear();
		PartnerServer.<Map<?, ?>>get("forms").clear();
		PartnerServer.<Map<?, ?>>get("devices").clear();
		setRefusing(false);
	}

	/** The colour (opaque ARGB) of the icon NAME.png. */
	private static int iconColor(String name) {
		return Color.HSBtoRGB((name.hashCode() & 0x7fffffff) % 360 / 360f, 0.8f, 0.85f);
	}

	private static void handle(HttpExchange x) {
		try {
			String path = x.getRequestURI().getRawPath(), raw = x.getRequestURI().getRawQuery(), m = x.getRequestMethod();
			PartnerServer.<List<String>>get("log").add(m + " " + path + (raw == null ? "" : "?" + raw));
			byte[] body = x.getRequestBody().readAllBytes();
			Map<String, String> q = query(raw);
			String p = path.startsWith("/Partner3/") ? path.substring(10) : "";
			boolean posted = path.equals("/cgi-bin/cvs20.cgi") || p.equals("upload.php");
			boolean known = posted || p.matches("registerpartner3\\.php|pn/partnerpn\\.php|places\\.php|live\\.mjpg|app\\.apk|icons/[\\w-]+\\.png|[\\w-]+\\.htm");
			if (known && !m.equals(posted ? "POST" : "GET"))
				send(x, 405, TEXT, "error=no " + m + " here");
			else if (posted)
				multipart(x, path, form(x.getRequestHeaders().getFirst("Content-Type"), body));
			else if (p.equals("registerpartner3.php"))
				register(x, q);
			else if (p.equals("pn/partnerpn.php"))
				push(x, q);
			else if (p.equals("places.php"))
				places(x, q);
			else if (p.equals("live.mjpg"))
				mjpeg(x, q);
			else if (p.equals("app.apk"))
				apk(x, q);
			else if (known && p.startsWith("icons/"))
				icon(x, p.substring(6, p.length() - 4), q);
			else if (known)
				page(x, p.substring(0, p.length() - 4), q);
			else
				send(x, 404, TEXT, "error=not found " + path);
		} catch (Exception e) {
			e.printStackTrace();
			try { send(x, 500, TEXT, "error=" + e); } catch (Exception answerHadBegun) {}
		} finally {
			x.close();
		}
	}

	private static void register(HttpExchange x, Map<String, String> q) throws IOException {
		String identity = q.get("identity");
		if (((AtomicBoolean) get("refusing")).get())
			send(x, 403, TEXT, "error=registration refused");
		else if (empty(q.get("provider")))
			send(x, 400, TEXT, "error=missing provider");
		else
			send(x, 200, "application/json", "{\"uid\":" + json(empty(identity) ? newUid()
					: PartnerServer.<Map<String, String>>get("uids").computeIfAbsent(identity, k -> newUid())) + "}");
	}

	private static String newUid() {
		String uid = String.format(Locale.ROOT, "P3U%06d", ((AtomicInteger) get("count")).incrementAndGet());
		PartnerServer.<Set<String>>get("issued").add(uid);
		return uid;
	}

	private static void push(HttpExchange x, Map<String, String> q) throws IOException {
		String token = q.get("devicetoken"), uid = q.get("cyberonuid"), alert = q.get("pushalert");
		String error = !"register".equals(q.get("task")) ? "unknown task " + q.get("task")
				: empty(token) ? "missing devicetoken"
				: empty(uid) ? "missing cyberonuid"
				: !PartnerServer.<Set<String>>get("issued").contains(uid) ? "unknown cyberonuid " + uid
				: !"enabled".equals(alert) && !"disabled".equals(alert) ? "bad pushalert " + alert : null;
		if (error == null)
			PartnerServer.<Map<String, Map<String, String>>>get("devices").put(token, Collections.unmodifiableMap(q));
		send(x, 200, TEXT, error == null ? "" : "error=" + error);
	}

	private static void multipart(HttpExchange x, String path, Map<String, Part> form) throws IOException {
		if (form != null) {
			Map<String, String> seen = new LinkedHashMap<>();
			for (Map.Entry<String, Part> e : form.entrySet()) {
				Part p = e.getValue();
				seen.put(e.getKey(), p.filename == null ? p.text() : Integer.toString(p.data.length));
				if (p.filename != null) {
					seen.put(e.getKey() + "#filename", p.filename);
					seen.put(e.getKey() + "#type", String.valueOf(p.type));
				}
			}
			PartnerServer.<Map<String, Map<String, String>>>get("forms").put(path, seen);
		}
		if (path.endsWith("upload.php")) {
			Part data = form == null ? null : form.get("data");
			int[] wh = data == null ? null : jpegSize(data.data);
			if (data == null)
				send(x, 400, TEXT, form == null ? "error=not a multipart form" : "error=no part named data");
			else if (wh == null)
				send(x, 400, TEXT, "error=data is not a jpeg (" + data.data.length + " bytes)");
			else
				send(x, 200, TEXT, "received " + data.data.length + " bytes, jpeg " + wh[0] + "x" + wh[1]);
			return;
		}
		String error = form == null ? "not a multipart form" : null;
		for (int i = 0; error == null && i < CVS_FIELDS.length; i++)
			if (!form.containsKey(CVS_FIELDS[i])) error = "missing " + CVS_FIELDS[i];
		if (error != null) {  // 200 and exactly "text/plain": UploadThread then reports the text after the first '='
			send(x, 200, TEXT, "error=" + error);
			return;
		}
		String type = form.get("cvs-vr-data-type").text();
		byte[] audio = form.get("cvs-vr-data").data;
		int frames = 0;
		double seconds = 0;
		if (!"recognize".equals(form.get("cvs-do").text())) {
			error = "unsupported cvs-do " + form.get("cvs-do").text();
		} else if (!"json".equals(form.get("cvs-output-format").text())) {
			error = "unsupported cvs-output-format " + form.get("cvs-output-format").text();
		} else if (form.get("cvs-vr-data").filename == null) {
			error = "cvs-vr-data is not a file";
		} else if ("spx".equalsIgnoreCase(type)) {
			// Speex audio is never decoded; its frames are only counted as length-prefixed
			// packets, and its length in seconds comes from two fields of the stream's header.
			frames = audio.length == 0 ? 0 : speexFrames(audio);
			if (frames < 0) error = "cvs-vr-data is not a framed speex stream";
			else if (frames > 0) seconds = frames * (double) le(audio, 56) / le(audio, 36);  // frame_size / rate of the header
		} else if ("feat".equalsIgnoreCase(type)) {
			// Feature data is only sized at 4 bytes a frame; its content is never read.
			frames = audio.length / 4;  // PcmToFeaBase: 4 bytes per 10 ms frame
			seconds = frames * 0.01;
		} else {
			error = "unsupported cvs-vr-data-type " + type;
		}
		if (error != null) {
			send(x, 200, TEXT, "error=" + error.replace('=', ':'));
			return;
		}
		StringBuilder sb = new StringBuilder("{\"nbest\":[");
		// Unlike a recognizer, the n-best list ignores what the audio says: it repeats the posted
		// cvs-text, split at '|', and the audio only decides whether any answer is given at all.
		if (frames > 0 && form.containsKey("cvs-text")) {
			for (String s : form.get("cvs-text").text().split("\\|"))
				if (!s.trim().isEmpty())
					sb.append(sb.length() > 10 ? "," : "").append(json(s.trim()));
		} else if (frames > 0) {
			sb.append(json(String.format(Locale.ROOT, "%s audio: %d bytes, %d frames, %.2f s", type, audio.length, frames, seconds)));
		}
		send(x, 200, "application/json", sb.append("]}").toString());
	}

	/** The packets after the header of a cybspx stream (80-byte "Speex   " header, then [length][packet]...), or -1. */
	static int speexFrames(byte[] a) {
		if (a.length < 80 || !new String(a, 0, 8, ISO).equals("Speex   ")) return -1;
		int pos = le(a, 32), n = 0;  // header_size
		if (pos < 80 || pos > a.length || le(a, 36) <= 0) return -1;
		for (; pos < a.length; n++) {
			int len = a[pos] & 0xff;
			if (len == 0 || pos + 1 + len > a.length) return -1;
			pos += 1 + len;
		}
		return n;
	}

	private static int le(byte[] a, int i) { return (a[i] & 0xff) | (a[i + 1] & 0xff) << 8 | (a[i + 2] & 0xff) << 16 | (a[i + 3] & 0xff) << 24; }

	private static void places(HttpExchange x, Map<String, String> q) throws IOException {
		double[] c = pair(q.get("center")), s = pair(q.get("span"));
		if (c == null || s == null) {
			send(x, 400, TEXT, "error=need center=lat,lng and span=dlat,dlng");
			return;
		}
		String base = "http://" + (empty(x.getRequestHeaders().getFirst("Host")) ? "mobile.partner.example" : x.getRequestHeaders().getFirst("Host")) + "/Partner3/";
		StringBuilder sb = new StringBuilder("markers=");
		for (String[] f : readPlaces()) {
			if (Math.abs(Double.parseDouble(f[1]) - c[0]) > s[0] / 2 || Math.abs(Double.parseDouble(f[2]) - c[1]) > s[1] / 2) continue;
			String icon = f[4].isEmpty() ? "" : base + "icons/" + f[4] + ".png?size=";
			// as PoiOverlayItem.parse reads them: lat,lng,label(colour),marker icon,link,title,snippet,row icon,key
			String[] item = { f[1], f[2], f[3], icon.isEmpty() ? "" : icon + 24, base + "place.htm?id=" + f[0], f[5], f[6], icon.isEmpty() ? "" : icon + 16, f[0] };
			sb.append(sb.length() > 8 ? "|" : "");
			for (int i = 0; i < item.length; i++)  // encoded twice: the app decodes the whole reply, then each field
				sb.append(i > 0 ? "," : "").append(URLEncoder.encode(URLEncoder.encode(item[i], UTF8), UTF8));
		}
		x.getResponseHeaders().set("Cache-Control", "no-cache");
		send(x, 200, "text/plain; charset=utf-8", sb.toString());
	}

	/** The places file: lines "key;lat;lng;colour;icon;title;snippet", '#' starts a comment line. */
	static List<String[]> readPlaces() throws IOException {
		List<String[]> places = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(PLACES), UTF8)) {
			String[] f = line.trim().split("\\s*;\\s*", -1);
			if (!line.trim().startsWith("#") && f.length >= 7) places.add(f);
		}
		return places;
	}

	/** "a,b" as two numbers; also "a,a',b,b'" as String.format("%f,%f") writes them in a decimal-comma locale. */
	private static double[] pair(String v) {
		String[] p = v == null ? new String[0] : v.split(",");
		try {
			if (p.length == 2) return new double[] { Double.parseDouble(p[0]), Double.parseDouble(p[1]) };
			if (p.length == 4) return new double[] { Double.parseDouble(p[0] + "." + p[1]), Double.parseDouble(p[2] + "." + p[3]) };
		} catch (NumberFormatException e) {}
		return null;
	}

	private static void icon(HttpExchange x, String name, Map<String, String> q) throws IOException {
		int size = (int) clamp(num(q.get("size"), 24), 4, 256), rgb = iconColor(name);
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < size; y++)
			for (int i = 0; i < size; i++)
				img.setRGB(i, y, Math.hypot(i + 0.5 - size / 2.0, y + 0.5 - size / 2.0) <= size / 2.0 ? rgb : 0);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		x.getResponseHeaders().set("Cache-Control", "max-age=86400");  // CachedHttp reads exactly "max-age=N"
		x.getResponseHeaders().set("ETag", "\"" + name + "-" + size + "\"");
		send(x, 200, "image/png", png.toByteArray());
	}

	/** Width and height from a JPEG's SOF marker, or null. */
	static int[] jpegSize(byte[] a) {
		if (a.length < 4 || (a[0] & 0xff) != 0xff || (a[1] & 0xff) != 0xd8) return null;
		for (int i = 2; i + 3 < a.length; ) {
			int m = a[i + 1] & 0xff;
			if ((a[i] & 0xff) != 0xff || m == 0xda || m == 0xd9) return null;
			if (m == 0xff || m == 0x01 || m >= 0xd0 && m <= 0xd7)  // a fill byte, or a marker without length
				i += m == 0xff ? 1 : 2;
			else if (m >= 0xc0 && m <= 0xcf && m != 0xc4 && m != 0xc8 && m != 0xcc)
				return i + 8 < a.length ? new int[] { (a[i + 7] & 0xff) << 8 | a[i + 8] & 0xff, (a[i + 5] & 0xff) << 8 | a[i + 6] & 0xff } : null;
			else
				i += 2 + ((a[i + 2] & 0xff) << 8 | a[i + 3] & 0xff);
		}
		return null;
	}

	private static void mjpeg(HttpExchange x, Map<String, String> q) throws Exception {
		int frames = (int) clamp(num(q.get("frames"), 1000), 0, 1000000);
		double fps = clamp(num(q.get("fps"), 10), 0.1, 60);
		x.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
		x.getResponseHeaders().set("Cache-Control", "no-cache");
		x.getResponseHeaders().set("Connection", "close");
		x.sendResponseHeaders(200, 0);
		OutputStream os = x.getResponseBody();
		long t0 = System.currentTimeMillis();
		try {
			for (int i = 0; i < frames; i++) {
				Thread.sleep(Math.max(0, t0 + (long) (i * 1000 / fps) - System.currentTimeMillis()));
				byte[] jpg = frame(i);
				os.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpg.length + "\r\n\r\n").getBytes(ISO));
				os.write(jpg);
				os.write("\r\n".getBytes(ISO));
				os.flush();
			}
			os.write(("--" + BOUNDARY + "--\r\n").getBytes(ISO));
			os.close();
		} catch (IOException readerGone) {}
	}

	// 3x5 block digits, 3 bits a row, top row first
	private static final int[] DIGITS = { 075557, 022227, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717 };

	/** MJPEG frame i: 160x120, a bar moving across and the frame number in block digits. */
	static byte[] frame(int i) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		fill(img, 0, 0, 160, 120, 0x203050 + (i % 64 << 1));
		fill(img, i * 4 % 160, 40, 12, 80, 0xf0c020);
		String n = Integer.toString(i);
		for (int d = 0; d < n.length(); d++)
			for (int bit = 0; bit < 15; bit++)
				if ((DIGITS[n.charAt(d) - '0'] >> (14 - bit) & 1) != 0)
					fill(img, 6 + d * 16 + bit % 3 * 4, 6 + bit / 3 * 4, 4, 4, 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	private static void fill(BufferedImage img, int x, int y, int w, int h, int rgb) {
		for (int j = y; j < Math.min(y + h, img.getHeight()); j++)
			for (int i = x; i < Math.min(x + w, img.getWidth()); i++)
				img.setRGB(i, j, rgb);
	}

	private static void apk(HttpExchange x, Map<String, String> q) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A real APK is a signed package with a compiled manifest; this zip holds only a
		// plain-text manifest line and a note, so no installer can use it.
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write(("<manifest package=\"com.prilaren.voicego\" versionName=\"" + html(q.getOrDefault("version", "1.0")) + "\"/>\n").getBytes(UTF8));
			z.putNextEntry(new ZipEntry("standin.txt"));
			z.write(("Not an app: the partner server stand-in's answer to " + x.getRequestURI() + "\n").getBytes(UTF8));
		}
		x.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"app.apk\"");
		send(x, 200, "application/vnd.android.package-archive", out.toByteArray());
	}

	private static void page(HttpExchange x, String name, Map<String, String> q) throws Exception {
		String title = Character.toUpperCase(name.charAt(0)) + name.substring(1).replace('_', ' ').replace('-', ' ');
		StringBuilder body = new StringBuilder();
		if (name.equals("slow")) {
			double delay = clamp(num(q.get("delay"), 15), 0, 300);
			Thread.sleep((long) (delay * 1000));
			body.append("<p>Answered after ").append(delay).append(" s.</p>");
		}
		for (String[] f : name.equals("place") ? readPlaces() : new ArrayList<String[]>())
			if (f[0].equals(q.get("id"))) {
				title = f[5];
				body.append("<p>").append(html(f[6])).append("</p><p>").append(f[1]).append(", ").append(f[2]).append("</p>");
			}
		body.append("<ul>");
		for (Map.Entry<String, String> e : q.entrySet())
			body.append("<li>").append(html(e.getKey())).append(" = ").append(html(e.getValue())).append("</li>");
		send(x, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
				+ html(title) + "</h1>" + body + "</ul><p><a href=\"" + HOME + "\">Home</a></p></body></html>\n");
	}

	static final class Part {
		String filename, type;
		byte[] data;

		String text() { return new String(data, UTF8); }
	}

	/** The parts of a multipart/form-data body by name, or null when it is not one. */
	static Map<String, Part> form(String contentType, byte[] body) {
		String boundary = contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") ? param(contentType, "boundary") : null;
		if (boundary == null) return null;
		byte[] delim = ("\r\n--" + boundary).getBytes(ISO);
		Map<String, Part> parts = new LinkedHashMap<>();
		for (int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0); pos >= 0; ) {
			pos += delim.length - 2;
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') return parts;
			int head = indexOf(body, "\r\n\r\n".getBytes(ISO), pos), end = head < 0 ? -1 : indexOf(body, delim, head + 4);
			if (end < 0 || head < pos + 2 || body[pos] != '\r' || body[pos + 1] != '\n') return null;
			Part p = new Part();
			String name = null;
			for (String h : new String(body, pos + 2, head - pos - 2, ISO).split("\r\n")) {
				if (h.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
					name = param(h, "name");
					p.filename = param(h, "filename");
				} else if (h.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
					p.type = h.substring(13).trim();
				}
			}
			if (name == null) return null;
			p.data = Arrays.copyOfRange(body, head + 4, end);
			parts.put(name, p);
			pos = end + 2;
		}
		return null;
	}

	/** A header parameter (name=value or name="value"), or null. */
	private static String param(String header, String name) {
		for (String piece : header.split(";")) {
			piece = piece.trim();
			if (piece.regionMatches(true, 0, name + "=", 0, name.length() + 1)) {
				String v = piece.substring(name.length() + 1).trim();
				return v.length() > 1 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty())
				q.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
		}
		return q;
	}

	private static String dec(String s) {
		try { return URLDecoder.decode(s, UTF8); } catch (IllegalArgumentException e) { return s; }
	}

	private static String json(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray())  // ASCII only: the app decodes replies with the platform charset
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	private static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	private static boolean empty(String s) { return s == null || s.isEmpty(); }

	private static double num(String s, double dflt) {
		try { return s == null ? dflt : Double.parseDouble(s); } catch (NumberFormatException e) { return dflt; }
	}

	private static double clamp(double v, double lo, double hi) { return Double.isNaN(v) ? lo : Math.max(lo, Math.min(hi, v)); }

	private static void send(HttpExchange x, int code, String type, String body) throws IOException { send(x, code, type, body.getBytes(UTF8)); }

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) x.getResponseBody().write(body);
	}
}
