/*
 * Imitates WebView for Robolectric tests: each load adds a history entry, and a first post to the
 * main looper fires page-started and progress 10. A daemon pool then fetches the content, and a
 * second post delivers title, progress and page-finished. Either post is dropped when a newer
 * load, stopLoading or destroy has raised the generation in between.
 */
package com.prilaren.standin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the phone's web engine (Robolectric's ShadowWebView loads nothing). A loaded URL
 * is fetched (an app asset or an http URL) and the engine's callbacks fire through the main
 * looper: page started, progress, title, page finished, or a load error when the page cannot be
 * had. It keeps the back/forward list and records javascript: URLs without navigating. It runs
 * no script and renders nothing.
 */
@Implements(WebView.class)
public class StandInWebView extends ShadowWebView {
	/** Loads whose answer has not reached the main looper yet, in every web view. */
	public static final AtomicInteger pending = new AtomicInteger();
	private static final ExecutorService fetcher = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in web engine");
		t.setDaemon(true);
		return t;
	});
	private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	@RealObject
	private WebView view;
	private final ArrayList<Item> items = new ArrayList<>();
	private int index = -1;
	private int generation;
	private static final List<String> scripts = new ArrayList<>();

	/** What a person's tap on a link in the page does: the client may take it, else it loads. */
	public void tap(String url) {
		WebViewClient client = getWebViewClient();
		if (client == null || !client.shouldOverrideUrlLoading(view, url))
			view.loadUrl(url);
	}

	/** The scripts sent to pages with javascript: URLs, oldest first. */
	public static List<String> getScripts() {
		return scripts;
	}

	@Implementation
	protected void loadUrl(String url) {
		loadUrl(url, null);
	}

	@Implementation
	protected void loadUrl(String url, Map<String, String> headers) {
		if (url.startsWith("javascript:")) {
			scripts.add(url.substring("javascript:".length()));
			return;
		}
		if (url.startsWith("file:/") && !url.startsWith("file://"))
			url = "file://" + url.substring(5); // as the engine writes file:/path: file:///path
		push(new Item(url, url, null));
	}

	@Implementation
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		push(new Item(historyUrl != null ? historyUrl : baseUrl, baseUrl, data));
	}

	private void push(Item item) {
		items.subList(index + 1, items.size()).clear();
		items.add(item);
		index = items.size() - 1;
		load(item);
	}

	@Implementation
	protected boolean canGoBack() {
		return index > 0;
	}

	@Implementation
	protected boolean canGoForward() {
		return index < items.size() - 1;
	}

	@Implementation
	protected boolean canGoBackOrForward(int steps) {
		return index + steps >= 0 && index + steps < items.size();
	}

	@Implementation
	protected void goBack() {
		goBackOrForward(-1);
	}

	@Implementation
	protected void goForward() {
		goBackOrForward(1);
	}

	@Implementation
	protected void goBackOrForward(int steps) {
		if (steps != 0 && canGoBackOrForward(steps)) {
			index += steps;
			load(items.get(index));
		}
	}

	@Implementation
	protected void reload() {
		if (index >= 0)
			load(items.get(index));
	}

	@Implementation
	protected void stopLoading() {
		generation++;
	}

	@Implementation
	protected void destroy() {
		generation++;
		super.destroy();
	}

	@Implementation
	protected void clearHistory() {
		if (index >= 0) {
			Item current = items.get(index);
			items.clear();
			items.add(current);
			index = 0;
		}
	}

	@Implementation
	protected String getUrl() {
		return index >= 0 ? items.get(index).url : null;
	}

	@Implementation
	protected String getOriginalUrl() {
		return getUrl();
	}

	@Implementation
	protected String getTitle() {
		return index >= 0 ? items.get(index).title : null;
	}

	@Implementation
	protected WebBackForwardList copyBackForwardList() {
		return new History(new ArrayList<>(items), index);
	}

	private void load(Item item) {
		final int gen = ++generation;
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			if (gen != generation)
				return;
			if (getWebViewClient() != null)
				getWebViewClient().onPageStarted(view, item.shownUrl, null);
			if (getWebChromeClient() != null)
				getWebChromeClient().onProgressChanged(view, 10);
			pending.incrementAndGet();
			fetcher.execute(() -> {
				String content = item.data != null ? item.data : fetch(item.shownUrl);
				main.post(() -> {
					try {
						finish(gen, item, content);
					} finally {
						pending.decrementAndGet();
					}
				});
			});
		});
	}

	private void finish(int gen, Item item, String content) {
		WebViewClient client = getWebViewClient();
		WebChromeClient chrome = getWebChromeClient();
		if (gen != generation)
			return;
		if (content == null) {
			if (client != null)
				client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "The page cannot be had", item.shownUrl);
		} else {
			Matcher m = TITLE.matcher(content);
			item.title = m.find() ? m.group(1).trim() : item.shownUrl;
			if (chrome != null) {
				chrome.onProgressChanged(view, 50);
				chrome.onReceivedTitle(view, item.title);
				chrome.onProgressChanged(view, 100);
			}
		}
		if (gen == generation && client != null)
			client.onPageFinished(view, item.shownUrl);
	}

	/** The page's content, or null when it cannot be had. */
	private static String fetch(String url) {
		try {
			InputStream in;
			if (url.startsWith("file:///android_asset/")) {
				// the engine reads an asset by its path alone, without the query or fragment
				in = RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length()).split("[?#]", 2)[0]);
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(5000);
				// An HTTP status of 400 or more ends in onReceivedError with ERROR_HOST_LOOKUP and
				// no page. WebView instead shows the server's error page and, from API 23, reports
				// the status through onReceivedHttpError.
				if (c.getResponseCode() >= 400)
					return null;
				in = c.getInputStream();
			} else {
				return "";
			}
			try (InputStream stream = in) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				stream.transferTo(out);
				// The body is always decoded as UTF-8, whatever charset the response declares,
				// whereas WebView follows the declared charset.
				return out.toString("UTF-8");
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static final class Item extends WebHistoryItem {
		final String url;
		final String shownUrl;
		final String data;
		String title;

		Item(String url, String shownUrl, String data) {
			this.url = url;
			this.shownUrl = shownUrl;
			this.data = data;
			this.title = url;
		}

		@Override
		public int getId() {
			return hashCode();
		}

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public String getOriginalUrl() {
			return url;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public Bitmap getFavicon() {
			return null;
		}

		@Override
		protected WebHistoryItem clone() {
			return this;
		}
	}

	private static final class History extends WebBackForwardList {
		private final List<Item> items;
		private final int index;

		History(List<Item> items, int index) {
			this.items = items;
			this.index = index;
		}

		@Override
		public WebHistoryItem getCurrentItem() {
			return index >= 0 ? items.get(index) : null;
		}

		@Override
		public int getCurrentIndex() {
			return index;
		}

		@Override
		public WebHistoryItem getItemAtIndex(int i) {
			return items.get(i);
		}

		@Override
		public int getSize() {
			return items.size();
		}

		@Override
		protected WebBackForwardList clone() {
			return this;
		}
	}
}
