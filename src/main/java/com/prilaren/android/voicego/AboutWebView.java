/*
 * Web view for AboutPage that passes every overridden URL to the owning page's controller and
 * returns true.
 */
package com.prilaren.android.voicego;

import android.content.Context;

final class AboutWebView extends BaseWebView
{
	final AboutPage owner;
	
	AboutWebView(AboutPage owner, Context c)
	{
		super(c);
		this.owner = owner;
	}

	protected final boolean onOverrideUrl(String url)
	{
		owner.host.loadUrl(url);
		return true;
	}
}
