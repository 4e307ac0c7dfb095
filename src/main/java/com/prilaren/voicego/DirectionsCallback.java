/*
 * Receives the directions dialog's cancel and the link chosen in it.
 */
package com.prilaren.voicego;

public interface DirectionsCallback {

	void onCancelled();

	void onLinkSelected(String url);

}
