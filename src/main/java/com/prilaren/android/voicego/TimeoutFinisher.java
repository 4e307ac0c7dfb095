/*
 * Result callback for the connect-timeout message that finishes the activity, ignoring the result
 * value.
 */
package com.prilaren.android.voicego;

import com.prilaren.voicego.ResultCallback;

final class TimeoutFinisher
  implements ResultCallback
{
  TimeoutFinisher( BrowserController host )
  {
    this.host = host;
  }  
  @Override
  public final void onResult( int v )
  {
    host.getActivity().finish();
  }
  final BrowserController host;
}
