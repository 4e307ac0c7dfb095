package com.prilaren.android.voicego;

public interface Controllable
{
	void start();
	boolean isActive();
	void stop();
}
