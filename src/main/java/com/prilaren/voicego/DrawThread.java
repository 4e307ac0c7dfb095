package com.prilaren.voicego;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

final class DrawThread extends Thread {

	final MjpegView view;
	private volatile boolean running = true;

	DrawThread(MjpegView view) {
		this.view = view;
	}

	final void requestStop() {
		running = false;
	}

	public final boolean isRunning() {
		return running;
	}

	public final void run() {
		Bitmap frame;
		Rect bounds;
		final Paint paint = new Paint();
		Canvas canvas = null;
		MjpegInputStream stream = MjpegInputStream.open(this.view.dataSource);
		if (stream == null) {
			running = false;
			if (this.view.listener != null) {
				this.view.listener.onOpenFailed();
			}
			return;
		}
		if (this.view.listener != null) {
			try {
				this.view.listener.onStart();
			} catch (Exception e) {
			}
		}
		while (running) {
			try {
				frame = stream.readFrame();
				if (frame == null) {
					throw new Exception("Can't decode image frame");
				}
			} catch (Exception e) {
				e.printStackTrace();
				running = false;
				if (this.view.listener != null) {
					this.view.listener.onDecodeError();
				}
				stream.close();
				return;
			}
			try {
				Canvas c = null;
				synchronized (this.view.holder) {
					if (running && (c = this.view.holder.lockCanvas()) != null) {
						bounds = null;
						int width = frame.getWidth();
						int height = frame.getHeight();
						if (this.view.scaleMode == MjpegView.SIZE_STANDARD) {
							int left = (this.view.canvasWidth / 2) - width / 2;
							int top = (this.view.canvasHeight / 2) - height / 2;
							bounds = new Rect(left, top, width + left, height + top);
						} else if (this.view.scaleMode == MjpegView.SIZE_BEST_FIT) {
							float ratio = (float) width / height;
							int scaleTo = this.view.canvasWidth;
							int dim = (int) (this.view.canvasWidth / ratio);
							if (dim > this.view.canvasHeight) {
								dim = this.view.canvasHeight;
								scaleTo = (int) (this.view.canvasHeight * ratio);
							}
							int left = (this.view.canvasWidth / 2) - (scaleTo / 2);
							int top = (this.view.canvasHeight / 2) - (dim / 2);
							bounds = new Rect(left, top, scaleTo + left, dim + top);
						} else if (this.view.scaleMode == MjpegView.SIZE_FULLSCREEN) {
							bounds = new Rect(0, 0, this.view.canvasWidth, this.view.canvasHeight);
						}
						canvas = c;
						canvas.drawColor(Color.BLACK);
						canvas.drawBitmap(frame, null, bounds, paint);
					}
				}
			} finally {
				if (canvas != null) {
					this.view.holder.unlockCanvasAndPost(canvas);
					canvas = null;
				}
			}
		}
		stream.close();
	}
}
