/*
 * Loading control for an item: stop it, ask whether it is loading, and reload it.
 */
package com.prilaren.android.voicego;

public interface Controllable
{
	void stopLoading();
	boolean isLoading();
	void reload();
}
