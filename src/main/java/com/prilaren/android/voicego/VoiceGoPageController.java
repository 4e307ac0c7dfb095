/*
 * Back-key handling that gives the browser controller the first chance to stop loading and falls
 * back to the map page controller otherwise.
 */
package com.prilaren.android.voicego;

import com.prilaren.voicego.BaseMapActivity;
import com.prilaren.voicego.MapPageController;

final class VoiceGoPageController extends MapPageController
{
  VoiceGoPageController(VoiceGO app, BaseMapActivity host)
  {
	super(host);
	this.app = app;
  }

  @Override
  protected final boolean handleBack()
  {
    return app.browser.onBack()? true : super.handleBack();
  }
  
  final VoiceGO app;
}
