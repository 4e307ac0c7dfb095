package com.prilaren.android.voicego;

public interface HistoryListener
{
	public void onEntrySelected(HistoryEntry historyentry);
	public void onCleared();
}
