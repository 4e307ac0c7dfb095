/*
 * Launcher activity: BaseMapActivity gets a VoiceGoPageController, and after super.onCreate a
 * BrowserController is built on its host. Resume and pause are passed on to the browser, and each
 * new intent becomes the activity's intent before handleIntent sees it.
 */
package com.prilaren.android.voicego;

import android.content.Intent;
import android.os.Bundle;

import com.prilaren.voicego.BaseMapActivity;
import com.prilaren.voicego.MapPageController;

/**
 * The launcher activity: its pages are web pages driven by the browser controller.
 */
public final class VoiceGO extends BaseMapActivity
{
  @Override
  protected final MapPageController createController()
  {
    return new VoiceGoPageController( this, this );
  }
  @Override
  protected final String getMapKey()
  {
    return "";
  }
  @Override
  protected final void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    browser = new BrowserController( getHost() );
  }
  @Override
  protected final void onResume()
  {
    super.onResume();
    browser.resume();
  }
  @Override
  protected final void onPause()
  {
    // Mirror of onResume: the browser pauses before the activity does.
    browser.pause();
    super.onPause();
  }
  @Override
  protected final void onNewIntent( Intent intent )
  {
    super.onNewIntent( intent );
    setIntent( intent );
    browser.handleIntent( intent );
  }
  BrowserController browser;
}
