/*
 * Applies the app instance's preferred screen orientation to the controller's activity when run.
 */
package com.prilaren.android.voicego;

final class OrientationApplier
  implements Runnable
{
  OrientationApplier( BrowserController host )
  {
    this.host = host;
  }
  @Override
  public final void run()
  {
    host.host.getActivity().setRequestedOrientation(
      VoiceGoApp.getInstance().getScreenOrientation() );
  }
  final BrowserController host;
}
