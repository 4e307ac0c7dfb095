/*
 * Wraps an Android WebView in a vertical layout with an optional title bar and keeps page-load
 * state for subclasses. The PageClient and ChromeClient installed in the constructor write the
 * shared fields progress, contentReady, loadPending, errorShown, loadStartTime, snapshotTime and
 * pendingRunnable. They also call the empty protected hooks (onLoadStart, onContentReady,
 * onLoadFinished, onLoadTimeout, onOverrideUrl, onUrlNavigated, hasErrorPage) that subclasses can
 * override. After destroyWeb, goBack, goBackSteps, loadUrl and reload do nothing, and the WebView
 * itself is destroyed a second later on the handler.
 */
package com.prilaren.android.voicego;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 基本网页类
 * 
 *
 */
public class BaseWebView extends LinearLayout {

	/**
	 * Last value reported by ChromeClient; PageClient resets it to 0 when a page starts.
	 */
	int progress;
	
	/**
	 * False from page start until PageFinishRunnable, ProgressShowRunnable or cancelLoad sets it;
	 * starts true so an idle view counts as ready.
	 */
	boolean contentReady = true;//内容策备
	
	boolean loadPending;//正在加载
	
	boolean destroyed = false;//是否摧毁
	
	/**
	 * ChromeClient waits more than 3000 ms past this time before it schedules an early
	 * content-ready.
	 */
	long loadStartTime;//加载的起始时间
	
	/**
	 * Zero means no snapshot; otherwise dispatchDraw paints through a bitmap for 1000 ms after
	 * this time, and InvalidatingWebView forwards invalidations to this layout.
	 */
	long snapshotTime = 0;//快照时间
	
	WebView webView;//网页中的webView
	
	TextView titleView;//标题TextView
	
	/**
	 * Bound to the constructing thread's looper, so the delayed timeout, page-finish and destroy
	 * runnables run on that thread.
	 */
	Handler handler = new Handler();
	
	boolean errorShown = false;//错误显示
	
	/**
	 * Token for the current load timeout: TimeoutRunnable acts only if it is still this value, so
	 * nulling the field cancels the timeout without removing the posted callback.
	 */
	Runnable pendingRunnable;//等待运行
	

	  public BaseWebView(Context context)
	  {
	    this(context, null);
	  }

	  public BaseWebView(Context context, AttributeSet attributeSet)
	  {
	    super(context, attributeSet);
	    setOrientation(VERTICAL);
	    // From API 11 on, the WebView subclass invalidates this layout too while a snapshot is
	    // active, so dispatchDraw runs again.
	    if (Build.VERSION.SDK_INT >= 11)//安卓API版本大于等于11
	    	//创建会通知父视图重绘的webView
	      webView = new InvalidatingWebView(this, context);
	    else//创建普通的webView
	      webView = new WebView(context);
	    
	    addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	    
	    //设置客户端和Chrome客户端
	    webView.setWebViewClient(new PageClient(this));
	    webView.setWebChromeClient(new ChromeClient(this));
	    webView.setDownloadListener(new IgnoringDownloadListener(this));
	    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    webView.setScrollbarFadingEnabled(true);
	    webView.setBackgroundColor(Color.WHITE);
	  }

	  public void goBack() { if (!this.destroyed) this.webView.goBack();  }

	  /**
	   * Counts of zero or less are ignored; steps is negated because goBackOrForward moves back on
	   * negative values, e.g. 2 becomes -2.
	   */
	  public void goBackSteps(int steps)
	  {
	    if ((steps > 0) && (!this.destroyed))
	      webView.goBackOrForward(-steps);
	  }

	  /**
	   * Puts the title view above the WebView at index 0 and keeps its android.R.id.title TextView
	   * for ChromeClient's titles; a second call, or a view without that child, throws
	   * RuntimeException.
	   */
	  public final void setTitleView(View titleView) {
	    if (this.titleView != null) {
	      throw new RuntimeException(
	        "setTitleView can be called only once");
	    }
	    TextView view =(TextView) titleView.findViewById(android.R.id.title);
	    if (view == null) {
	      throw new RuntimeException(
	        "Can't find TextView with id android.R.id.title");
	    }
	    addView(titleView, 0);
	    this.titleView = view;
	  }

	  public void addJsInterface(JsBridge bridge, String name) {
	    webView.addJavascriptInterface(bridge, name);
	  }

	  public void loadUrl(String url)
	  {
	    if (!this.destroyed)
	      this.webView.loadUrl(url);
	  }

	  protected void onLoadStart(String url) {
	  }

	  public final boolean canGoBackSteps(int steps)
	  {
	    return this.webView.canGoBackOrForward(-steps);
	  }

	  protected void onLoadFinished(String url)
	  {
	  }

	  protected void onUrlNavigated(String url)
	  {
	  }

	  /**
	   * Within 1000 ms of snapshotTime on a hardware-accelerated canvas, the WebView is drawn into
	   * an RGB_565 bitmap shifted by its scroll offset, and that bitmap is painted over the normal
	   * children pass. Once the window has passed, snapshotTime goes back to 0 and a redraw is
	   * requested, so later frames take the plain path.
	   */
	  @Override
	  public void dispatchDraw(Canvas canvas) {
	    Canvas snapshotCanvas;
	    Bitmap snapshot;
	    if ((Build.VERSION.SDK_INT >= 11) && (canvas.isHardwareAccelerated()) && (this.snapshotTime > 0L))
	      if (System.currentTimeMillis() - this.snapshotTime < 1000L) {
	        snapshot = Bitmap.createBitmap(this.webView.getWidth(), this.webView.getHeight(), Bitmap.Config.RGB_565);
	        snapshotCanvas = new Canvas(snapshot);
	        snapshotCanvas.translate(-this.webView.getScrollX(), -this.webView.getScrollY());
	        this.webView.draw(snapshotCanvas);
	        super.dispatchDraw(canvas);
	        canvas.drawBitmap(snapshot, this.webView.getLeft(), this.webView.getTop(), null);
	        snapshot.recycle();
	        return;
	      } else {
	        this.snapshotTime = 0L;
	        invalidate();
	      }
	    super.dispatchDraw(canvas);
	  }

	  /**
	   * The state fields are reset even after destroy; forcing contentReady stops
	   * ProgressShowRunnable and PageFinishRunnable from treating the page as still loading.
	   */
	  public void cancelLoad()
	  {
	    if (!this.destroyed)
	      this.webView.stopLoading();
	    this.pendingRunnable = null;
	    this.loadPending = false;
	    this.contentReady = true;
	  }

	  protected boolean onOverrideUrl(String url)
	  {
	    return false;
	  }

	  public void reload()
	  {
	    if (!this.destroyed)
	      this.webView.reload();
	  }

	  protected void onContentReady()
	  {
	  }

	  protected final void clearSnapshot()
	  {
	    this.webView.invalidate();
	    this.snapshotTime = 0L;
	  }

	  public final boolean canGoBack()
	  {
	    return this.webView.canGoBack();
	  }

	  public final String getTitle()
	  {
	    return this.webView.getTitle();
	  }

	  public final String getUrl()
	  {
	    return this.webView.getUrl();
	  }

	  public final WebSettings getSettings() {
	    return this.webView.getSettings();
	  }

	  public final WebBackForwardList getBackForwardList()
	  {
	    return this.webView.copyBackForwardList();
	  }

	  public void onReset()
	  {
	  }

	  public void focusWeb()
	  {
	    this.webView.clearFocus();
	    this.webView.requestFocus();
	  }

	  public final boolean isLoadPending()
	  {
	    return this.loadPending;
	  }

	  /**
	   * destroyed is set at once, but WebView.destroy is deferred by 1000 ms through
	   * WebViewDestroyer.
	   */
	  public void destroyWeb()
	  {
	    this.handler.postDelayed(new WebViewDestroyer(this), 1000L);
	    this.destroyed = true;
	  }

	  @Override
	  public boolean requestFocus(int direction, Rect previouslyFocusedRect)
	  {
	    return (!this.destroyed) && (super.requestFocus(direction, previouslyFocusedRect));
	  }

	  /**
	   * A zero width or height becomes 1 because a bitmap cannot be empty; a page with no content
	   * height yet is first filled white.
	   */
	  final Bitmap createSnapshot() {
	    int w = getWidth();
	    int h = getHeight();
	    Bitmap bmp = Bitmap.createBitmap(w > 0 ? w : 1, h > 0 ? h : 1, Bitmap.Config.RGB_565);
	    Canvas canvas = new Canvas(bmp);
	    if (this.webView.getContentHeight() <= 0)
	      canvas.drawColor(Color.WHITE);
	    super.dispatchDraw(canvas);
	    return bmp;
	  }

	  @Override
	  public void setBackgroundResource(int resId)
	  {
	    // Colour 0 is fully transparent, so the layout's resource background shows through the
	    // WebView.
	    this.webView.setBackgroundColor(0);
	    super.setBackgroundResource(resId);
	  }

	  protected boolean hasErrorPage() {
	    return false;
	  }

	  protected void onLoadTimeout() {
	  }
}
