/*
 * Script bridge for AboutPage that reports the app version from VoiceGoApp.
 */
package com.prilaren.android.voicego;

final class VersionProvider implements JsBridge
{
	public final String getAppVersion()
	{
		VoiceGoApp.getInstance();
		return VoiceGoApp.getVersion();
	}
}
