/*
 * URI handler for the goHome scheme that restarts login through VoiceGoApp and always reports the
 * URI as handled.
 */
package com.prilaren.android.voicego;

import java.util.Hashtable;

/**
 * 返回主页的URI处理类
 * 
 *
 */
public final class GoHomeHandler implements UriHandler {
  @Override
  public final String getScheme()
  {
    return "goHome";
  }

  @Override
  public final boolean handle(BrowserController browser, Hashtable parameters) {
    VoiceGoApp.getInstance().startLogin(browser);
    return true;
  }
}
