/*
 * WebViewClient that drives BaseWebView's load state. onPageStarted arms a 10 s TimeoutRunnable
 * and marks content not ready, and onPageFinished posts a PageFinishRunnable 100 ms later.
 * onReceivedError replaces a failed page with a bundled asset error page. While that page is up or
 * the view is destroyed, start and finish events are ignored, except the finish of the asset page
 * itself. Link navigation goes through the host's onOverrideUrl and onUrlNavigated hooks.
 */
package com.prilaren.android.voicego;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 页面信息类
 * 
 *
 */
final class PageClient extends WebViewClient {
	/**
	 * Set when an error hits the first page, so that history is cleared once the asset error page
	 * finishes.
	 */
	private boolean clearHistory = false;
	/**
	 * Decides whether an error steps back in history or clears it later.
	 */
	private boolean firstPage;
	final BaseWebView host;

	PageClient(BaseWebView baseWebView) {
		this.host = baseWebView;
	}

	/**
	 * Reads a whole asset as UTF-8 text in 100-char chunks; on any failure it prints the stack
	 * trace and returns null.
	 */
	private String readAsset(String assetName) {
		String result;
		try {
			InputStream stream = host.getResources().getAssets()
					.open(assetName);
			StringBuffer buffer = new StringBuffer();
			InputStreamReader reader = new InputStreamReader(
					stream, "UTF-8");
			char[] destBuffer = new char[100];
			while (true) {
				int read = reader.read(destBuffer);
				if (read <= 0) {
					reader.close();
					return buffer.toString();
				}
				buffer.append(destBuffer, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	public final void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		// Resubmission is always accepted by sending the resend message.
		resend.sendToTarget();
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		this.host.pendingRunnable = null;
		if ((this.host.errorShown) || (this.host.destroyed)) {
			// Only the asset error page's own finish gets past this state; it clears errorShown
			// and, when flagged, the history.
			if (!"file:///android_asset/can_not_open__fail.xhtml"
					.equals(url))
				return;
			this.host.errorShown = false;
			if (this.clearHistory) {
				this.host.webView.clearHistory();
				this.clearHistory = false;
			}
		}
		if (this.host.loadPending) {
			this.host.loadPending = false;
			// Posting only while loadPending is set, and clearing it first, means one finished
			// load posts one PageFinishRunnable.
			this.host.handler.postDelayed(new PageFinishRunnable(this), 100L);
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		// Set even when the rest is skipped, so isLoadPending also reports the error page loading.
		this.host.loadPending = true;
		if ((this.host.errorShown) || (this.host.destroyed))
			return;
		this.host.loadStartTime = System.currentTimeMillis();
		this.host.contentReady = false;
		// A view with no URL yet, or one that cannot go back and is loading its current URL again,
		// counts as the first page.
		if ((view.getUrl() == null)
				|| ((!view.canGoBack()) && (url
						.equals(view.getUrl()))))
			this.firstPage = true;
		else
			this.firstPage = false;
		this.host.onLoadStart(url);
		if (this.host.titleView != null)
			this.host.titleView.setText("");
		this.host.progress = 0;
		TimeoutRunnable runnable = new TimeoutRunnable(this);
		this.host.pendingRunnable = runnable;
		this.host.handler.postDelayed(runnable, 10000L);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// A host with its own error page only sets errorShown. Otherwise the asset is loaded with
		// failingUrl as its history URL. Off the first page the WebView steps back first; on it,
		// history is cleared after the asset loads.
		this.host.pendingRunnable = null;
		if (this.host.hasErrorPage()) {
			this.host.errorShown = true;
			return;
		}
		if ("can_not_open__fail.xhtml".equals(failingUrl)) {
			System.err.println("WebView.onReceivedError:(" + errorCode + ")"
					+ failingUrl);
			return;
		}
		String errorPage = readAsset("can_not_open__fail.xhtml");
		if (errorPage != null) {
			if (!this.firstPage)
				this.host.webView.goBack();
			else
				this.clearHistory = true;
			this.host.webView.loadDataWithBaseURL(
					"file:///android_asset/can_not_open__fail.xhtml", errorPage,
					"text/html", "utf-8", failingUrl);
			this.host.errorShown = true;
		}
		System.err.println("WebView.onReceivedError:(" + errorCode + ")"
				+ failingUrl);
	}

	@Override
	public final void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		// Any SSL error cancels the load.
		handler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view,
			String url) {
		// Returning false lets the WebView load the URL itself; the host hook returns true to
		// claim it.
		if (!this.host.onOverrideUrl(url)) {
			this.host.onUrlNavigated(url);
			return false;
		}
		return true;
	}
}
