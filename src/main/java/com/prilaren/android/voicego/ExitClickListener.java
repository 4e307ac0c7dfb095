/*
 * Dialog button listener that finishes the controller's activity, whichever button is pressed.
 */
package com.prilaren.android.voicego;

import android.content.DialogInterface;

final class ExitClickListener
  implements DialogInterface.OnClickListener
{
  ExitClickListener( BrowserController host )
  {
    this.host = host;
  }
  @Override
  public final void onClick( DialogInterface dialog, int which )
  {
    host.host.getActivity().finish();
  }
  final BrowserController host;
}
