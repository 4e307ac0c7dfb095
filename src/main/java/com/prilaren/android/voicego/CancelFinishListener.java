/*
 * Dialog cancel listener that finishes the controller's activity, so dismissing the dialog without
 * pressing a button also exits.
 */
package com.prilaren.android.voicego;

import android.content.DialogInterface;

final class CancelFinishListener
  implements DialogInterface.OnCancelListener
{
  CancelFinishListener( BrowserController host )
  {
    this.host = host;
  }
  @Override
  public final void onCancel( DialogInterface dialog )
  {
    host.host.getActivity().finish();
  }
  final BrowserController host;
}
