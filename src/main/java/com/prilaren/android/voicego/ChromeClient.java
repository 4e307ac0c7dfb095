/*
 * WebChromeClient for BaseWebView. It sets storage quotas to a fixed size, asks the user about
 * geolocation with a dialog and copies page titles to the title view. It also watches progress to
 * mark content ready before the page finishes. It shares state with PageClient through the host's
 * fields, and both clear the host's timeout token.
 */
package com.prilaren.android.voicego;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * 谷歌浏览类
 * 
 *
 */
final class ChromeClient extends WebChromeClient {
	final BaseWebView host;
	Runnable pendingShow;
	private AlertDialog geolocationPrompt;

	ChromeClient(BaseWebView baseWebView) {
		this.host = baseWebView;
	}

	@Override
	public final void onExceededDatabaseQuota(String url, String databaseIdentifier,
			long quota, long estimatedSize, long totalQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// 31457280 bytes is 30 × 1024 × 1024, granted whatever size was requested.
		quotaUpdater.updateQuota(31457280L);
	}

	@Override
	public final void onGeolocationPermissionsHidePrompt() {
		if (this.geolocationPrompt != null) {
			this.geolocationPrompt.dismiss();
			this.geolocationPrompt = null;
		}
		super.onGeolocationPermissionsHidePrompt();
	}

	@Override
	public final void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		// An earlier prompt is dismissed first so only one is shown; each answer passes
		// retain=false, so it is not remembered for the origin.
		if (this.geolocationPrompt != null)
			this.geolocationPrompt.dismiss();
		this.geolocationPrompt = new AlertDialog.Builder(this.host.getContext())
				.setMessage(origin + " wants to use your location.")
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, true, false);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// The timeout is cleared only from the second progress event on, because onPageStarted
		// resets progress to 0.
		if (this.host.progress > 0)
			this.host.pendingRunnable = null;
		this.host.progress = newProgress;
		if (!this.host.errorShown) {
			// Nulling pendingShow makes any earlier posted ProgressShowRunnable stale. A new one
			// is posted 500 ms later only when content is not ready, progress is above 60 and more
			// than 3000 ms have passed since load start. For example, progress 70 at 3.5 s
			// schedules one, while progress 70 at 2 s does not.
			this.pendingShow = null;
			if ((!this.host.contentReady)
					&& (newProgress > 60)
					&& (System.currentTimeMillis() - this.host.loadStartTime > 3000L)) {
				ProgressShowRunnable runnable;
				this.pendingShow = runnable = new ProgressShowRunnable(this);
				this.host.postDelayed(runnable, 500L);
			}
		}
	}

	@Override
	public final void onReachedMaxAppCacheSize(long requiredStorage, long quota,
			WebStorage.QuotaUpdater quotaUpdater) {
		quotaUpdater.updateQuota(31457280L);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		// A received title also cancels the load timeout.
		this.host.pendingRunnable = null;
		if (this.host.titleView != null)
			this.host.titleView.setText(title);
	}
}
