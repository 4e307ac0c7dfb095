package com.prilaren.voicego;

public interface RecordListener {

	void onStarted();

	void onVolume(int level);

	void onError2(Exception e);

	void onData(byte[] data);

	void onFinished();

}
