/*
 * Queues a system download of a URL into the public Downloads folder, registers a completion
 * receiver that offers to install the file, and opens the system downloads screen.
 */
package com.prilaren.voicego;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

public final class ApkDownloader {
	public static void startDownloadApk(Activity context, String uriString) {
		Uri uri = Uri.parse(uriString);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
		DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		long downloadId = dm.enqueue(request);
		// The id lets the receiver ignore completions of other downloads.
		BroadcastReceiver receiver = new DownloadCompleteReceiver(downloadId, context, dm);
		context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		context.startActivity(intent);
	}
}
