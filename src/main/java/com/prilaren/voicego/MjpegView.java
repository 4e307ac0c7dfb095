package com.prilaren.voicego;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class MjpegView extends SurfaceView {

	private DrawThread drawThread;
	FrameListener listener;
	String dataSource;
	int canvasWidth = getWidth();
	int canvasHeight = getHeight();
	int scaleMode =  SIZE_STANDARD;
	SurfaceHolder holder = getHolder();
	final static int SIZE_STANDARD = 1;
	final static int SIZE_BEST_FIT = 4;
	final static int SIZE_FULLSCREEN = 8;

	public MjpegView(Context context) {
		super(context);
		holder.addCallback(new HolderCallback(this));
	}

	public final void setListener(FrameListener listener) {
		this.listener = listener;
	}

	public final void setDataSource(String url) {
		dataSource = url;
	}

	public final boolean isRunning() {
		return drawThread != null && drawThread.isAlive() && drawThread.isRunning();
	}

	public final void start() {
		if (!isRunning() && dataSource != null) {
			drawThread = new DrawThread(this);
			drawThread.start();
		}
	}

	public final void stop() {
		if (drawThread != null && drawThread.isAlive()) {
			drawThread.requestStop();
		}
	}

	public final void setFitToScreen() {
		scaleMode = SIZE_BEST_FIT;
	}
}
