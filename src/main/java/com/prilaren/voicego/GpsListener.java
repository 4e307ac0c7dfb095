package com.prilaren.voicego;

import android.location.Location;

final class GpsListener extends LocationTracker {

	final LocationHelper owner2;

	GpsListener(LocationHelper owner2) {
		super(owner2);
		this.owner2 = owner2;
	}

	@Override
	public final void restartUpdates() {
		startUpdates(0);
	}

	@Override
	public final void onLocationChanged(Location location) {
		if (owner2.state == 2) {
			owner2.passiveListener.restartUpdates();
		}
		stopUpdates();
		if (owner2.state == 1) {
			owner2.state = 0;
		}
		owner2.updateBestLocation(location);
	}
}
