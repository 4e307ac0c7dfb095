package com.prilaren.voicego;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

public final class CloudRecognizer {

	RecognizeListener listener;
	MultipartRequest connection;
	private boolean uploadStarted;
	private Thread uploadThread;
	boolean inputOpen = true;
	private ByteArrayOutputStream pendingBuffer;
	boolean cancelled = false;

	public CloudRecognizer(RecognizeListener listener, String url,
			String userAgent, String domain, String text, String purl,
			String dataType) throws IOException {
		this.listener = listener;
		connection = new MultipartRequest(new URL(url));
		connection.setHeader("User-Agent", userAgent);
		connection.addField("cvs-do", "recognize"); // do
		connection.addField("cvs-vr-domain", domain); // domain
		connection.addField("cvs-output-format", "json"); // output-format
		if (dataType == null) {
			connection.addField("cvs-vr-data-type", "feat"); // vr-data-type
		} else {
			connection.addField("cvs-vr-data-type", dataType); // vr-data-type
		}
		if (text != null) {
			connection.addField("cvs-text", text); // text
		}
		if (purl != null) {
			connection.addField("cvs-purl", purl); // purl
		}
		int start = userAgent.indexOf("VoiceGO!(") + 9;
		int end = userAgent.indexOf(')', start);
		String[] parts = userAgent.substring(start, end).split(";");
		connection.addField("cvs-uid", parts[0]);
		connection.addFlag("cvs-support-js");
		connection.beginFile("cvs-vr-data", "application/octet-stream", "feature");
	}

	final ByteArrayOutputStream takeBuffer() {
		ByteArrayOutputStream output = null;
		synchronized (connection) {
			if (null != pendingBuffer) {
				if (pendingBuffer.size() > 0) {
					output = pendingBuffer;
					pendingBuffer = null;
				}
			}
		}
		return output;
	}

	public final void cancel() {
		cancelled = true;
	}

	public final void writeAudio(byte[] data) {
		if (!cancelled) {
			synchronized (connection) {
				if (pendingBuffer == null) {
					pendingBuffer = new ByteArrayOutputStream(1024);
				}
				try {
					pendingBuffer.write(data);
					if (!uploadStarted) {
						uploadStarted = true;
						uploadThread = new UploadThread(this);
						uploadThread.setPriority(Thread.MAX_PRIORITY);
						uploadThread.start();
					}
				} catch (IOException e) {
					cancelled = true;
					listener.onError(e);
				}
			}
		}
	}

	public final void closeInput() {
		inputOpen = false;
	}
}
