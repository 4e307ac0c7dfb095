/*
 * UI-thread follow-up once a uid is fetched: it lifts the loading block set by resume, registers
 * push, then handles the launching intent.
 */
package com.prilaren.android.voicego;

final class UidLoadedTask
  implements Runnable
{
  UidLoadedTask( UidFetchThread thread )
  {
    this.thread = thread;
  }
  @Override
  public final void run()
  {
    thread.host.clearCallback( null );
    VoiceGoApp.getInstance().registerPush( thread.host );
    thread.host.handleIntent( thread.host.getActivity().getIntent() );
  }
  final UidFetchThread thread;
}
