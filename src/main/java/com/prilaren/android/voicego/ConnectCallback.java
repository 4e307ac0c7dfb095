/*
 * Abstract Page that shows a BrowserPage web view and maps page lifecycle, menu and back handling
 * onto it. The constructor builds the page through the overridable createPage, parks it invisible
 * in the activity's content view and registers with VoiceGoApp. The page moves into this Page's
 * own view only on show or navigateTo. reload registers this object as the BrowserController's
 * current callback; stopLoading and onStop clear it. Detaching destroys the web view.
 */
package com.prilaren.android.voicego;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;

import com.prilaren.voicego.Page;
import com.prilaren.voicego.R;
import com.prilaren.voicego.Transition;

/**
 * 连接回调类
 * 
 *
 */
public abstract class ConnectCallback extends Page implements ControlledItem {
	protected BrowserController browser;//浏览器控制器
	protected BrowserPage page;//浏览器页面

	public ConnectCallback(BrowserController browserController) {
		super(browserController.getHost());
	    this.browser = browserController;
	    // createPage runs during this constructor, before a subclass's own field initialisers, so
	    // overrides must not rely on those fields.
	    this.page = createPage();
	    // The page waits in the activity content view, invisible, until attachIfNeeded moves it.
	    this.browser.getActivity().addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    this.page.setVisibility(View.INVISIBLE);
		VoiceGoApp.getInstance().register(this);
	}
	
	/**
	 * 添加附加页面
	 */
	private void attachIfNeeded() {
		// Runs its body once, while no view is set; the page is removed from its interim parent
		// first because a view can have only one parent.
		if(getView() == null) {
		  if (page.getParent() != null) {
		    ((ViewGroup) page.getParent()).removeView(page);
		  }
		  page.setVisibility(View.VISIBLE);
		  setView(page);
		}
	}
	
	/**
	 * 获取网络浏览器
	 */
	protected final BaseWebView getWebView() {
	  return page;
	}
	
	
	/**
	 * 获取历史记录
	 */
	public final WebBackForwardList getBackForwardList() {
	  return page.getBackForwardList();
	}
	
	/**
	 * 网页后退
	 */
	public final void goBackWeb() {
	  this.page.goBack();
	}
	
	/**
	 * 导向指定的页面
	 * @param callback 对应执行的回调类
	 * @param transition 转换
	 */
	@Override
	public final void navigateTo(Page callback, Transition transition) {
	    attachIfNeeded();
	    super.navigateTo(callback, transition);
	}

	/**
	 * 取消加载并解除回调
	 */
	@Override
	public final void stopLoading() {
	  // Nothing happens in page state 3. Otherwise the load is cancelled, this object stops being
	  // the browser's callback, and a page that was never attached is removed from the activity
	  // content view.
	  if (this.page.getState() != 3) {
	    this.page.cancelLoad();
	    this.browser.clearCallback(this);
	    if ((!isAttached()) && 
	      (this.page.getParent() != null))
	      ((ViewGroup)this.page.getParent()).removeView(this.page);
	  }
	}
	
	/**
	 * 设置标题页面
	 * @param titleView 标题页面
	 */
	public void setTitleView(View titleView)
	{
	  this.page.setTitleView(titleView);
	}

	/**
	 * 返回页面是否正在加载
	 * @return true 正在加载 false 没有在加载
	 */
	@Override
	public final boolean isLoading()
	{
	  return this.page.isLoadPending();
	}

	/**
	 * 转向指定网页
	 * @param url
	 */
	public final void loadUrl(String url)
	  {
	    this.page.loadUrl(url);
	  }
	
	/**
	 * 重新加载页面并登记为当前回调
	 */
	@Override
	public final void reload()
	{
	  this.page.reload();
	  this.browser.setCallback(this);
	}

	/**
	 * 获取当前网页的网址
	 */
	@Override
	public String getName()
	{
	  String url = this.page.getUrl();
	  // A null URL yields an empty string.
	  return url == null ? "" : url;
	}
	
	/**
	 * 导向上一个网页
	 * @param steps
	 */
	public final void goBackSteps(int steps) {
		this.page.goBackSteps(steps);
	}
	
	/**
	 * 返回当前网页的标题
	 */
	@Override
	public final String getDescription() {
	  return this.page.getTitle();
	}
	
	/**
	 * 显示页面并清除焦点
	 */
	@Override
	public final void show() {
	  attachIfNeeded();
	  super.show();
	  this.page.clearFocus();
	}
	
	
	/**
	 * 查看是否能够导向上一个页面
	 * @param steps
	 */
	public final boolean canGoBackSteps(int steps) {
	  return this.page.canGoBackSteps(steps);
	}


	/**
	 * 销毁网页视图
	 */
	@Override
	protected final void onDetached() {
	  this.page.destroyWeb();
	  super.onDetached();
	}

	
	/**
	 * 启动的动作
	 */
	@Override
	protected final void onStart()
	{
	  this.page.focusWeb();
	  // The font size is read from device info on every start, so a change made while stopped
	  // applies here.
	  this.page.getSettings().setDefaultFontSize(this.browser.getDeviceInfo().getFontSize());
	  this.page.invalidate();
	  super.onStart();
	}


	/**
	 * 停止的动作
	 */
	@Override
	protected final void onStop()
	{
	  // Any load is cancelled and the page reset before this object is unregistered and the base
	  // Page stops.
	  this.page.cancelLoad();
	  this.page.onReset();
	  this.browser.clearCallback(this);
	  super.onStop();
	}
	
	
	/**
	 * 查看是否阻断返回
	 * @return true 阻断返回 false 没有阻断返回
	 */
	@Override
	protected boolean isBlockingBack() {
	  // Back is consumed only when web history allows it, and then one step back is taken;
	  // otherwise the caller handles back.
	  boolean blocked = this.page.canGoBack();
	  if (blocked)
	    this.page.goBack();
	  return blocked;
	}
	
	/**
	 * 创建页面
	 */
	protected BrowserPage createPage() {
		BrowserPage newPage = new BrowserPage(browser, this);
		WebSettings settings = newPage.getSettings();
		// Zoom with built-in controls, overview mode and a wide viewport let wide pages be zoomed
		// out to fit.
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		return newPage;
	}
	
	/**
	 * 建立网页的选项菜单：加载中可停止，否则可重新加载
	 */
	@Override
	public boolean onPrepareMenu(Menu menu) {
	  // Item id 0 is Stop or Reload, depending on the loading state when the menu is prepared; the
	  // shared items follow in fixed order.
	  if (isLoading())
	    menu.add(Menu.NONE, 0, menu.size(), R.string.stop).setOnMenuItemClickListener(new StopLoadingMenuListener(this));
	  else
	    menu.add(Menu.NONE, 0, menu.size(), R.string.reload).setOnMenuItemClickListener(new ReloadMenuListener(this));
	  MenuBuilder.addServiceListItem(menu, browser);
	  MenuBuilder.addBookmarkItem(menu, browser);
	  MenuBuilder.addHistoryItem(menu, browser);
	  MenuBuilder.addPreferencesItem(menu, browser);
	  MenuBuilder.addHelpItem(menu, browser);
	  MenuBuilder.addExitItem(menu, browser);
	  return true;
	}

	/**
	 * 获取图标类型
	 */
	@Override
	public byte getType()
	{
	  return BrowserController.BROWSER_ICON;
	}
	
}
