/*
 * Keeps a most-recent-first list of HistoryEntry objects and stores it in a private app file. The
 * constructor loads the file, reading the binary format or falling back to the older line-based
 * text format. addEntry, removeEntry and clear change the list and set the dirty flag. save writes
 * the whole list back only while that flag is set.
 */
package com.prilaren.android.voicego;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

final class History
{
	private int maxEntries;
	private Context context;
	private String fileName;
	private boolean dirty = false;
	private ArrayList entries;

	History(Context context, String fileName, int maxEntries)
	{
		this.maxEntries = maxEntries;
		this.context = context;
		this.fileName = fileName;
		entries = new ArrayList();

		try
		{
			if (this.context.getFileStreamPath(this.fileName).exists())
			{
				DataInputStream stream = new DataInputStream(new BufferedInputStream(this.context.openFileInput(this.fileName)));
				
				try
				{
					int version = stream.readInt();
					
					// Version 1 is the binary format; anything else is the older line-based text file
					if (version == 1)
					{
						readEntries(stream);
					}
					else
					{
						// The stream stays open while the text reader reopens the same file from
						// the start; the finally below closes it.
						loadLegacyEntries();
					}
				}
				finally
				{
					stream.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Binary layout after the version int: an entry count, then for each entry the text and the
	 * url as modified UTF-8 strings and one icon byte.
	 */
	private void readEntries(DataInputStream stream) throws IOException
	{
        int count = stream.readInt();
		for (int i = 0; i < count; i++)
		{
            String text = stream.readUTF();
            String url = stream.readUTF();
            byte icon = stream.readByte();
            entries.add(new HistoryEntry(text, url, icon));
		}
	}

	private void loadLegacyEntries()
	{
		if (context.getFileStreamPath(fileName).exists())
		{
			BufferedReader reader = null;

			try
			{
				reader = new BufferedReader(new FileReader(context.getFileStreamPath(fileName)));
				String text;
				String url;

				while (true)
				{
					text = reader.readLine();
					url = reader.readLine();

					// Lines come in text/url pairs; a trailing text line without a url is dropped
					// and ends the read.
					if ((text != null) && (url != null))
					{
						entries.add(new HistoryEntry(text, url));
					}
					else
					{
						break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (reader != null)
				{
					try
					{
						reader.close();
					}
					catch (Exception e2)
					{
						e2.printStackTrace();
					}
				}
			}
		}
	}

	public final HistoryEntry getEntry(int index)
	{
		return (HistoryEntry)entries.get(index);
	}

	public final void save()
	{
		if (dirty)
		{
			try
			{
				DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE), 8192));
				
				try
				{
					stream.writeInt(1);
					stream.writeInt(entries.size());

					for (int i = 0; i < entries.size(); i++)
					{
						HistoryEntry entry = (HistoryEntry)entries.get(i);
						stream.writeUTF(entry.text);
						stream.writeUTF(entry.url);
						stream.writeByte(entry.icon);
					}
				}
				finally
				{
					stream.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Cleared even when writing threw, so a save that failed runs again only after the
			// next change.
			dirty = false;
		}
	}

	public final void addEntry(HistoryEntry newEntry)
	{
		// Scans from the end and removes the first entry with the same url, so at most one older
		// copy is dropped.
		for (int i = entries.size() - 1; i >= 0; i--)
		{
			HistoryEntry entry = (HistoryEntry)entries.get(i);

			if (entry.url.equals(newEntry.url))
			{
				removeEntry(i);
				break;
			}
		}

		entries.add(0, newEntry);

		// Trims from the oldest end; with maxEntries 3 and [a, b, c], adding d gives [d, a, b].
		while (entries.size() > maxEntries)
		{
			entries.remove(entries.size() - 1);
		}
		dirty = true;
	}

	public final void removeEntry(int index)
	{
		entries.remove(index);
		dirty = true;
	}

	public final boolean isEmpty()
	{
		return entries.isEmpty();
	}

	public final void clear()
	{
		entries.clear();
		dirty = true;
	}

	public final int size()
	{
		return entries.size();
	}
}
