package com.prilaren.voicego;

public interface RecordListener {

	void onStarted();

	void onVolume(int level);

	void onRecordError(Exception e);

	void onData(byte[] data);

	void onFinished();

}
