package com.prilaren.voicego;

import android.view.SurfaceHolder;

final class HolderCallback implements SurfaceHolder.Callback {

	final MjpegView view;

	HolderCallback(MjpegView view) {
		this.view = view;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		synchronized (view.holder) {
			view.canvasWidth = width;
			view.canvasHeight = height;
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}
}
