/*
 * Turns compass sensor readings into a stored heading and schedules a redraw of the list's compass
 * needles, but only for changes large enough to matter.
 */
package com.prilaren.voicego;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ListCompassListener implements SensorEventListener {

    ListCompassListener(MapListController owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorevent)
    {
        // values[0] is the azimuth in degrees, truncated to a whole number.
        int heading = (int)sensorevent.values[0];
        // turn is the clockwise change wrapped into 0..359. A move from 10 to 5 gives 355, while a
        // move from 10 to 14 gives 4.
        int turn = heading - owner.heading;
        if (turn < 0)
            turn += 360;
        // The first reading always passes. After that, clockwise moves of up to 6 degrees are
        // ignored and anything else is accepted. In the examples above, 355 updates and 4 does
        // not.
        if (owner.heading < 0 || turn > 6)
        {
            owner.heading = heading;
            // Sensor callbacks may arrive off the UI thread, so the view work is posted to the
            // root view.
            owner.rootView.post(new CompassRefresher(this));
        }
    }

    final MapListController owner;
}
