/*
 * Result callback that finishes the host's activity, whatever value it receives.
 */
package com.prilaren.android.voicego;

import com.prilaren.voicego.ResultCallback;

final class ExitFinisher
  implements ResultCallback
{
  @Override
  public final void onResult( int value )
  {
    host.getActivity().finish();
  }
  BrowserController host;  
}
