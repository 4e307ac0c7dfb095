/*
 * Runs on the UI thread after a uid fetch fails and shows an exit confirmation. Both its exit
 * button and cancelling it finish the activity, so the app cannot continue without a uid.
 */
package com.prilaren.android.voicego;

import android.app.AlertDialog;

import com.prilaren.voicego.R;

final class UidErrorTask
  implements Runnable
{
  UidErrorTask( UidFetchThread thread )
  {
    this.thread = thread;
  }  
  @Override
  public final void run()
  {
    BrowserController host = thread.host;
    new AlertDialog.Builder( host.host.getActivity() )
      .setTitle( R.string.confirm_exit )
      .setMessage( R.string.no_uid_information )
      .setPositiveButton( R.string.exit,
        new ExitClickListener( host ) )
      .setOnCancelListener( new CancelFinishListener( host ) )
      .show();
  }
  final UidFetchThread thread;    
}
