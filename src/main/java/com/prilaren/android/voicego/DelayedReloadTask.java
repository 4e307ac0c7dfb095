package com.prilaren.android.voicego;

final class DelayedReloadTask
  implements Runnable
{
  DelayedReloadTask( PageReloadTask task )
  {
    this.task = task;
  }
  @Override
  public final void run()
  {
    task.host.scheduleReload();
  }
  final PageReloadTask task;
}
