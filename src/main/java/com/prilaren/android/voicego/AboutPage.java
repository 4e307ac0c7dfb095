/*
 * Shows the bundled about page in a web view with JavaScript on and only the service-list and exit
 * menu items.
 */
package com.prilaren.android.voicego;

import android.view.Menu;
import android.widget.LinearLayout;

import com.prilaren.voicego.Page;

final class AboutPage extends Page
{
	BrowserController host;
	private BaseWebView browser;
	
	public AboutPage(BrowserController host)
	{
		super(host.getHost());
		this.host = host;
		browser = new AboutWebView(this, getActivity());
		browser.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		browser.getSettings().setJavaScriptEnabled(true);
		// Registered under the name "info", so script in the loaded page can call getAppVersion
		// through it.
		browser.addJsInterface(new VersionProvider(), "info");
		setView(browser);
		browser.loadUrl("file:///android_asset/help/about.htm");
	}

	public final boolean onPrepareMenu(Menu parent)
	{
		MenuBuilder.addServiceListItem(parent, host);
		MenuBuilder.addExitItem(parent, host);
		return true;
	}
}
