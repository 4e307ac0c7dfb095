package com.prilaren.voicego;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class CompassSensorListener2 implements SensorEventListener {

    CompassSensorListener2(MapListController controller, byte b)
    {
        this(controller);
    }

    private CompassSensorListener2(MapListController owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorevent)
    {
        int i = (int)sensorevent.values[0];
        int j = i - owner.selectedIndex;
        if (j < 0)
            j += 360;
        if (owner.selectedIndex < 0 || j > 6)
        {
            owner.selectedIndex = i;
            owner.rootView.post(new CompassRefresher(this));
        }
    }

    final MapListController owner;
}
