/*
 * One history record: display text, url and an icon key byte. The text is never null, and equality
 * is based on text and url.
 */
package com.prilaren.android.voicego;

public final class HistoryEntry
{
	public String text;
	public byte icon;
	public String url;
	
	public HistoryEntry(String text, String url)
	{
		// Entries read from the line-based text file carry no icon, so key 0 is used.
		this(text, url, (byte)0);
	}
	
	public HistoryEntry(String text, String url, byte icon)
	{
		this.text = text;

		if (this.text == null)
		{
			this.text = "";
		}
		this.url = url;
		this.icon = icon;
	}

	public final boolean equals(Object o)
	{
		if (!(o instanceof HistoryEntry))
		{
			return false;
		}
		return ((HistoryEntry)o).text.equals(text) && ((HistoryEntry)o).url.equals(url);
	}
}
