/*
 * Exit menu handler that shows a titled confirmation; the message is the app name, a space and the
 * will_be_close string, and ExitDialogListener acts on the answer.
 */
package com.prilaren.android.voicego;

import android.view.MenuItem;

import com.prilaren.voicego.DialogHelper;
import com.prilaren.voicego.R;

final class ExitMenuListener implements MenuItem.OnMenuItemClickListener
{
	final BrowserController host;
	
	ExitMenuListener(BrowserController host)
	{
		this.host = host;
	}
	
	public final boolean onMenuItemClick(MenuItem menuitem)
	{
		String message = VoiceGoApp.getInstance().getAppName() + " " + host.getActivity().getResources().getString(R.string.will_be_close);
		DialogHelper.showTitledMessage(host.getActivity(), host.getActivity().getString(R.string.confirm_exit), message, new ExitDialogListener(this));
		// Returns at once; finishing happens only later, in the callback.
		return true;
	}
}
