/*
 * Callbacks from a history page: an entry was chosen, or the page was detached.
 */
package com.prilaren.android.voicego;

public interface HistoryListener
{
	public void onEntrySelected(HistoryEntry entry);
	public void onCleared();
}
