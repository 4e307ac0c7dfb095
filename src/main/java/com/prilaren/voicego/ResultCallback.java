/*
 * Callback that receives an integer result code; CancelCallbackAdapter passes 1 when a dialog is
 * cancelled.
 */
package com.prilaren.voicego;

public interface ResultCallback {
    void onResult(int i);
}
