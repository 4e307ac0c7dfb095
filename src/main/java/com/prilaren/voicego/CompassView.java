/*
 * Draws a compass image rotated against the orientation sensor's azimuth. Enabling the view
 * registers a CompassSensorListener, which updates rotation and invalidates the view. Disabling it
 * unregisters the listener and resets rotation. The view sizes itself to the image and ignores the
 * measure specs.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

public final class CompassView extends View {

	/**
	 * Azimuth in tens of degrees; onDraw multiplies it by 10.
	 */
	int rotation = 0;
	
	private SensorManager sensorManager;
	private Drawable compassDrawable;
	private final SensorEventListener sensorListener = new CompassSensorListener(this);
	
	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

		compassDrawable = context.getResources().getDrawable(R.drawable.mapview_compass);
		// Bounds are centred on the origin, so translating to the view's centre and then rotating
		// spins the image about its own centre.
		compassDrawable.setBounds(-compassDrawable.getIntrinsicWidth() / 2, 
				-compassDrawable.getIntrinsicHeight() / 2,
				compassDrawable.getIntrinsicWidth() / 2,
				compassDrawable.getIntrinsicHeight() / 2);
		
		// Calls the superclass directly so the view starts disabled without the override touching
		// the sensor; the first setEnabled(true) then registers the listener.
		super.setEnabled(false);
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		canvas.translate(getWidth() / 2, getHeight() / 2);
		canvas.rotate(-rotation * 10);
		compassDrawable.draw(canvas);
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(compassDrawable.getIntrinsicWidth(), compassDrawable.getIntrinsicHeight());
	}
	
	@Override
	public final void setEnabled(boolean enabled) {
		// Acts only on an actual change, so repeated calls never register or unregister twice.
		if (sensorManager != null && isEnabled() != enabled) {
			super.setEnabled(enabled);
			if (isEnabled()) {
				sensorManager.registerListener(
						sensorListener,
						sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_UI);
			} else {
				sensorManager.unregisterListener(sensorListener);
				rotation = 0;
			}
		}
	}

}
