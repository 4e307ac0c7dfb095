/*
 * Waits for the completion broadcast of one download id, then unregisters itself. If the download
 * manager can give a URI for the file, it asks an app to open that file as an Android package.
 */
package com.prilaren.voicego;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadCompleteReceiver extends BroadcastReceiver {
	final long downloadId;
	final Activity activity;
	final DownloadManager downloadManager;

	DownloadCompleteReceiver(long downloadId, Activity activity, DownloadManager downloadManager) {
		super();
		this.downloadId = downloadId;
		this.activity = activity;
		this.downloadManager = downloadManager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A broadcast without the id extra reads as 0 and is ignored unless the awaited id is 0.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

		if (id == this.downloadId) {
			this.activity.unregisterReceiver(this);
			Intent promptInstall = new Intent(Intent.ACTION_VIEW);
			if (this.downloadManager.getUriForDownloadedFile(this.downloadId) != null) {
				promptInstall.setDataAndType(
						this.downloadManager.getUriForDownloadedFile(this.downloadId),
						"application/vnd.android.package-archive");
				activity.startActivity(promptInstall);
			}
		}
	}
}
