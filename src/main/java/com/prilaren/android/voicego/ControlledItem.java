/*
 * Combines entry information with loading control; the reload and stop menu listeners act on it.
 */
package com.prilaren.android.voicego;

public interface ControlledItem
	extends VoiceEntryInfo, Controllable
{
}
