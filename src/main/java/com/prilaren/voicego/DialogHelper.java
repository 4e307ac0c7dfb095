/*
 * Builds and shows alert dialogs with one or two buttons, passing the user's choice to a
 * ResultCallback through small listener wrappers. Each method makes its own builder and shows the
 * dialog at once, so the call returns before the user answers.
 */
package com.prilaren.voicego;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogHelper {

	public static void showMessage(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}
	
	/**
	 * With a callback, both OK and cancelling the dialog (for example with the back key) report to
	 * it; without one, OK only dismisses.
	 */
	public static void showMessageWithCallback(Context context, String message, ResultCallback result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (result != null) {
			builder.setPositiveButton(android.R.string.ok, new DialogOkListener(result));
			builder.setOnCancelListener(new DialogCancelListener(result));
		} else {
			builder.setPositiveButton(android.R.string.ok, null);			
		}
		builder.setMessage(message);
		builder.show();
	}

	public static void showTitledMessage(Context context, String title, String message, ResultCallback result) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogRetryListener(result));
		builder.setNegativeButton(android.R.string.cancel, new DialogNegativeListener(result));
		builder.setOnCancelListener(new CancelCallbackAdapter(result));
		builder.show();
	}
}
