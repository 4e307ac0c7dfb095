package com.prilaren.android.voicego;

public final class HistoryEntry
{
	public String text;
	public byte icon;
	public String phrase;
	
	public HistoryEntry(String text, String phrase)
	{
		this(text, phrase, (byte)0);
	}
	
	public HistoryEntry(String text, String phrase, byte icon)
	{
		this.text = text;

		if (this.text == null)
		{
			this.text = "";
		}
		this.phrase = phrase;
		this.icon = icon;
	}

	public final boolean equals(Object o)
	{
		if (!(o instanceof HistoryEntry))
		{
			return false;
		}
		return ((HistoryEntry)o).text.equals(text) && ((HistoryEntry)o).phrase.equals(phrase);
	}
}
