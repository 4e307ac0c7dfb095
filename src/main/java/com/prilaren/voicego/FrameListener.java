package com.prilaren.voicego;

public interface FrameListener {

	public void onStart();

	public void onOpenFailed();

	public void onDecodeError();

}
