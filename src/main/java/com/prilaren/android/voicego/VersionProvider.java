package com.prilaren.android.voicego;

final class VersionProvider implements ScriptInterface
{
	public final String getAppVersion()
	{
		VoiceGoApp.getInstance();
		return VoiceGoApp.getVersion();
	}
}
