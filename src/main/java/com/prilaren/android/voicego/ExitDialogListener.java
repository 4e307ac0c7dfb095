/*
 * Callback for the exit dialog that finishes the activity of ExitMenuListener's controller on
 * confirmation; other results leave it running.
 */
package com.prilaren.android.voicego;

import com.prilaren.voicego.ResultCallback;

final class ExitDialogListener implements ResultCallback
{
	final ExitMenuListener parent;
	
	ExitDialogListener(ExitMenuListener parent)
	{
		this.parent = parent;
	}
	
	public final void onResult(int result)
	{
		// Result 0 confirms the exit
		if (result == 0)
		{
			parent.host.getActivity().finish();
		}
	}
}
