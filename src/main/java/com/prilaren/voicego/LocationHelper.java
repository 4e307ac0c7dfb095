package com.prilaren.voicego;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationHelper {

	LocationManager locationManager;
	LocationTracker passiveListener;
	private GpsListener activeListener;
	int state = 0;
	private static Location lastLocation;
	int minIntervalMs;
	private LocationCallback callback;

	public LocationHelper(Context context) {
		this(context, 60000);
	}

	public LocationHelper(Context context, int minIntervalMs) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.passiveListener = new LocationTracker(this);
		this.activeListener = new GpsListener(this);
		this.minIntervalMs = minIntervalMs;
		if (this.locationManager != null) {
			updateBestLocation(this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
			updateBestLocation(this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		}
	}

	public static Location getLastLocation() {
		return lastLocation;
	}

	void updateBestLocation(Location location) {
		boolean takeIt = false;
		if (location != null) {
			if (lastLocation == null) {
				takeIt = true;
			} else {
				long timeDelta = location.getTime() - lastLocation.getTime();
				boolean veryNew = timeDelta > 120000;
				boolean quiteOld = timeDelta < -120000;
				boolean isNewer = timeDelta > 0;
				if (veryNew) {
					takeIt = true;
				} else if (!quiteOld) {
					int accuracyDelta = (int) (location.getAccuracy() - lastLocation.getAccuracy());
					boolean isLessAccurate = accuracyDelta > 0;
					boolean isMoreAccurate = accuracyDelta < 0;
					boolean muchLessAccurate = accuracyDelta > 200;
					String locProvider = location.getProvider();
					String lastProvider = lastLocation.getProvider();
					boolean isFromSameProvider = locProvider == null ? lastProvider == null : locProvider.equals(lastProvider);
					if (isMoreAccurate || (isNewer && !isLessAccurate) || (isNewer && !muchLessAccurate && isFromSameProvider)) {
						takeIt = true;
					}
				}
			}
			if (takeIt) {
				lastLocation = location;
				if (this.callback != null) {
					this.callback.onLocation(lastLocation);
				}
			}
		}
	}

	public final void setListener(LocationCallback callback) {
		this.callback = callback;
	}

	public final void startTracking() {
		if (this.state != 0) {
			this.state = 2;
		} else {
			this.state = 2;
			this.activeListener.restartUpdates();
		}
	}

	public final void stopTracking() {
		if (this.state != 0) {
			this.state = 0;
			if (this.locationManager != null) {
				this.passiveListener.stopUpdates();
				this.activeListener.stopUpdates();
			}
		}
	}

	public final boolean isTracking() {
		return this.state != 0;
	}

	public final boolean hasProviders() {
		return this.locationManager != null && this.locationManager.getProviders(true).size() > 0;
	}

	public static Location getBestLocation() {
		return lastLocation;
	}

	protected final void finalize() throws Throwable {
		stopTracking();
		super.finalize();
	}
}
