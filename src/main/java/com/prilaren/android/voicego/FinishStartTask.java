/*
 * Deferred step that marks the controller's startup finished; finishStart ignores repeat calls.
 */
package com.prilaren.android.voicego;

final class FinishStartTask
  implements Runnable
{
  FinishStartTask( ShowPageTask task )
  {
    this.task = task;
  }
  @Override
  public final void run()
  {
    task.host.finishStart();
  }
  final ShowPageTask task;
}
