package com.prilaren.voicego;

public interface RecognizeListener {

	void onResult(String json);

	void onError(Exception e);

}
