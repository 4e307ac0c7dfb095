package com.prilaren.voicego;

import android.content.Intent;

public interface ActivityResultListener {

	public void onActivityResult(int requestCode, Intent data);

}
