/*
 * Base for snapshot-based animations of a LoadingWebView. A snapshot is taken at construction,
 * then startTransition marks the transition running and requests a redraw, and each drawTransition
 * call draws frames for 400 ms. The first call after starting records the start time and takes a
 * second snapshot. Later calls turn the elapsed time into a 0..1 fraction, pass it through
 * LoadingWebView.interpolator to the subclass's drawFrame, and ask for another frame 5 ms later.
 * Subclasses supply getDuration and drawFrame.
 */
package com.prilaren.android.voicego;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.animation.AnimationUtils;

abstract class BitmapTransition
{
	final LoadingWebView view;
	private long startTime;
	private Bitmap previousBitmap;
	private boolean running;
	Bitmap bitmap;

	public BitmapTransition(LoadingWebView view)
	{
		this.view = view;
		startTime = 0;
		captureBitmap();
		startTime = 0;
		running = false;
	}

	public final void recycleBitmaps()
	{
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}

		if (previousBitmap != null)
		{
			previousBitmap.recycle();
			previousBitmap = null;
		}
	}

	public abstract int getDuration();
	protected abstract void drawFrame(Canvas canvas, float phase);

	protected void captureBitmap()
	{
		bitmap = view.createSnapshot();
	}

	protected void drawCurrent(Canvas canvas)
	{
		canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
	}

	protected final void drawPrevious(Canvas canvas)
	{
		canvas.drawBitmap(previousBitmap, 0.0F, 0.0F, null);
	}
	
	public void scheduleRedraw()
	{
		view.postDelayed(new BitmapRecycler(this), 100);
	}

	// Returns false once the 400 ms animation has finished
	public boolean drawTransition(Canvas canvas)
	{
		float elapsed;

		if (startTime == 0)
		{
			if (!running)
			{
				drawCurrent(canvas);
				return true;
			}

			startTime = AnimationUtils.currentAnimationTimeMillis();
			previousBitmap = view.createSnapshot();
			elapsed = 0.0F;
		}
		else
		{
			// Example: 200 ms after the start the fraction is 200 / 400 = 0.5; anything past 400
			// ms clamps to 1.
			elapsed = ((float)(AnimationUtils.currentAnimationTimeMillis() - startTime) / 400.0F);

			if (elapsed > 1.0F)
			{
				elapsed = 1.0F;
			}
		}

		if (elapsed < 1.0F)
		{
			drawFrame(canvas, LoadingWebView.interpolator.getInterpolation(elapsed));
			view.postInvalidateDelayed(5);
		}
		else
		{
			if (bitmap != null)
			{
				bitmap.recycle();
			}
			return false;
		}
		return true;
	}

	public final void startTransition()
	{
		if (!running)
		{
			running = true;
			view.postInvalidate();
		}
	}

	public final boolean isTransitioning()
	{
		return running;
	}
}
