/*
 * Receives the JPEG bytes and the server reply; the reply is null when no upload was made.
 */
package com.prilaren.voicego;

public interface UploadCallback {
	public void onUploaded(byte[] image, String reply);
}
