/*
 * Draws the user's location as an indicator rotated by the compass heading. setEnabled starts and
 * stops location tracking and the compass. LocationUpdateListener and MyLocationCompassListener
 * write fixPoint and heading straight into the package-private fields and then invalidate the map
 * host. The compass is registered only once a fix exists, either when tracking is enabled or on
 * the first location update.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public final class MyLocationOverlay extends Overlay {

	private Drawable indicatorDrawable;
	boolean enabled;
	private SensorManager sm;
	/**
	 * Compass heading in tens of degrees; draw multiplies it back by 10.
	 */
	int heading = 0;
	private LocationHelper lp;
	MapHostLayout mapHost;
	private final SensorEventListener compassListener = new MyLocationCompassListener(this);

	/**
	 * Last position in microdegrees. It is kept while disabled but hidden by getFixPoint and draw.
	 */
	GeoPoint fixPoint;
	
	public MyLocationOverlay(MapHostLayout mapView) {
		mapHost = mapView;
		sm = (SensorManager) mapView.getContext().getSystemService(Context.SENSOR_SERVICE);
		lp = new LocationHelper(mapView.getContext());
		lp.setListener(new LocationUpdateListener(this));
        indicatorDrawable = mapView.getContext().getResources().getDrawable(R.drawable.ic_maps_indicator_current_position_anim);
        indicatorDrawable.setBounds(-indicatorDrawable.getIntrinsicWidth() / 2,
				-indicatorDrawable.getIntrinsicWidth() / 2,
				indicatorDrawable.getIntrinsicHeight() / 2,
				indicatorDrawable.getIntrinsicHeight() / 2);
	}
	
	final void registerCompass() {
		// Listen for orientation updates to rotate the indicator.
		sm.registerListener(compassListener, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
	}
	
	/**
	 * Null while disabled; otherwise whatever LocationHelper reports as the best location.
	 */
	public Location getLocation() {
		if (enabled) {
			return lp.getBestLocation();
		} else {
			return null;
		}
	}

    /**
     * Does nothing when the state is unchanged. Enabling seeds fixPoint from the best known
     * location only if that location is under 600000 ms (ten minutes) old; without a fix, the
     * compass waits for the first update. Disabling invalidates the map so the indicator is
     * erased.
     */
    public void setEnabled(boolean newVal) {
    	if (enabled != newVal) {
        	enabled = newVal;
        	
        	lp.stopTracking();
        	if (sm != null && compassListener != null) {
        		sm.unregisterListener(compassListener);
        	}
        	
        	if (enabled) {
        		lp.startTracking();
        		
        		// Initialize fixPoint from the last known location.
        		if (fixPoint == null) {
        			Location loc = lp.getBestLocation();
        			if (loc != null) {
        				// Use only recent locations!
            			if (System.currentTimeMillis() - loc.getTime() < 600000) {
							fixPoint = new GeoPoint((int) (loc.getLatitude() * 1e6), (int) (loc.getLongitude() * 1e6));        					
        				}
        			}
        		}
        		
        		if (fixPoint != null) {
            		// Only register for updates if there is a current location.
            		registerCompass();
            		mapHost.invalidate();
        		}
        	} else {
        		lp.stopTracking();
        		sm.unregisterListener(compassListener);

        		mapHost.invalidate();
        	}
    	}
    }
    
    public GeoPoint getFixPoint() {
    	return enabled ? fixPoint : null;
    }
    
	@Override
	public void draw(Canvas canvas, final MapView mapView, boolean shadow) {
        if (!shadow && enabled && fixPoint != null) {
            Point myLocOnScreen = new Point();
            Projection prj = mapView.getProjection();
            prj.toPixels(fixPoint, myLocOnScreen);
              
            canvas.save();
            canvas.translate(myLocOnScreen.x, myLocOnScreen.y);
            // A heading of 12 rotates the indicator by 120 degrees around the location point.
            canvas.rotate(heading * 10);
            indicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
