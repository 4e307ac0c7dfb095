package com.prilaren.voicego;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

final class UploadThread extends Thread {

	final CloudRecognizer client;

	UploadThread(CloudRecognizer client) {
		this.client = client;
	}

	@Override
	public final void run() {
		String contentType = null;
		try {
			client.connection.connect();
			while (true) {
				if (client.cancelled) {
					return;
				}
				boolean haveMore = client.inputOpen;
				ByteArrayOutputStream buffer = client.takeBuffer();
				if (buffer != null) {
					client.connection.writeStream(buffer);
				} else {
					if (!haveMore) {
						break;
					}
					try {
						sleep(16);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			client.connection.endPart();
			client.connection.finishForm();
			if (client.connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				client.listener.onError(new ResponseException("", client.connection.getResponseCode()));
				return;
			}
			contentType = client.connection.getHeader("Content-Type");
			BufferedReader br = new BufferedReader(
					new InputStreamReader(client.connection.getInputStream()), 8192);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			if (client.cancelled) {
				return;
			}
			if (contentType.equalsIgnoreCase("text/plain")) {
				String[] parts = sb.toString().split("=");
				if (parts[0].contains("error")) {
					client.listener.onError(new Exception(parts[1]));
					return;
				}
			}
			client.listener.onResult(sb.toString());
		} catch (Exception e) {
			client.cancelled = true;
			client.listener.onError(e);
		} finally {
			client.connection.disconnect();
		}
	}
}
