package com.prilaren.voicego;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class MjpegInputStream extends DataInputStream {
	private final byte SOI_MARKER[] = { (byte) 0xFF, (byte) 0xD8 };
	private final byte EOI_MARKER[] = { (byte) 0xFF, (byte) 0xD9 };
	private final String CONTENT_LENGTH = "Content-Length";
	private final static int HEADER_MAX_LENGTH = 100;
	private final static int FRAME_MAX_LENGTH = 40000 + HEADER_MAX_LENGTH;
	private int mContentLength = -1;
	private DefaultHttpClient client;

	private MjpegInputStream(InputStream in) {
		super(new BufferedInputStream(in, FRAME_MAX_LENGTH));
	}

	private static int indexOfMarker(DataInputStream input, byte[] sample) throws IOException { 
	    int found = 0;
	    byte b;
	    for (int i = 0; i < FRAME_MAX_LENGTH; i++) { 
	        b = (byte)input.readUnsignedByte();
	        if (b == sample[found]) { 
	            found++;
	            if (found == sample.length) {
	                return i + 1; 
	            }
	        } else {
	            found = 0;
	        }
	    }
	    return -1;
	}
	
	public static MjpegInputStream open(String url) {
		DefaultHttpClient cli = new DefaultHttpClient();
		try {
			URI uri = URI.create(url);
			HttpGet get = new HttpGet(uri);
			HttpResponse res = cli.execute(get);
			MjpegInputStream stream = new MjpegInputStream(res.getEntity().getContent());
			stream.client = cli;
			return stream;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// Shuts the client down, which closes the connection at once; closing the entity's stream
	// would first read the rest of a live stream.
	@Override
	public final void close() {
		client.getConnectionManager().shutdown();
	}

	public final Bitmap readFrame() throws IOException {
		mark(FRAME_MAX_LENGTH);
		int markerEnd = indexOfMarker(this, SOI_MARKER);
		int headerLen = markerEnd < 0 ? -1 : markerEnd - SOI_MARKER.length;
		reset();
		if (headerLen < 0) {
			throw new IOException("Frame start marker not found");
		}
		byte[] header = new byte[headerLen];
		readFully(header);
		try {
			Properties props = new Properties();
			props.load(new ByteArrayInputStream(header));
			mContentLength = Integer.parseInt(props.getProperty(CONTENT_LENGTH));
		} catch (NumberFormatException nfe) {
			mContentLength = indexOfMarker(this, EOI_MARKER);
		}
		if (mContentLength < 0) {
			throw new IOException("Invalid frame length: " + mContentLength);
		}
		reset();
		skipBytes(headerLen);
		byte[] frameData = readBytes(mContentLength);
		return BitmapFactory.decodeStream(new ByteArrayInputStream(frameData));
	}

	private byte[] readBytes(int length) throws IOException {
		int chunkSize = Math.min(length, FRAME_MAX_LENGTH);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
