/*
 * Turns a dialog's cancel event into a ResultCallback call with result code 1.
 */
package com.prilaren.voicego;

import android.content.DialogInterface;

final class CancelCallbackAdapter implements DialogInterface.OnCancelListener {
    final ResultCallback callback;

    CancelCallbackAdapter(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.onResult(1);
    }
}
