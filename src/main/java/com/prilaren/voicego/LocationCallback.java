package com.prilaren.voicego;

import android.location.Location;

public interface LocationCallback {

	void onLocation(Location location);

}
