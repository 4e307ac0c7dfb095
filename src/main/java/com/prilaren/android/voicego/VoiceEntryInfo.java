/*
 * Descriptive data of an entry: a name, a type byte and a description.
 */
package com.prilaren.android.voicego;

public interface VoiceEntryInfo
{
	String getName();
	byte getType();
	String getDescription();
}
