/*
 * Draws a popup balloon above one selected map item's marker and routes taps inside the balloon to
 * a listener. The balloon is an inflated layout rendered into its drawing cache. setSelectedItem
 * discards that cache, and when the next draw or onTap gets no bitmap it calls updateViews to
 * rebind the texts and rebuild it. Both draw and onTap compute the same rectangle: its bottom edge
 * sits at the item's pixel minus the marker height, and it is centered horizontally on the item.
 */
package com.prilaren.voicego;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

class BalloonOverlay extends Overlay {
	private PoiOverlayItem selectedItem;
	private View balloonView;
	private TextView titleView;
	private TextView snippetView;
	private ImageView arrowView;
	private MapHostLayout mapView;
	private OnItemTapListener tapListener;

	BalloonOverlay(Activity context, MapHostLayout mapView, OnItemTapListener tapListener) {
		this.balloonView = context.getLayoutInflater().inflate(R.layout.mapview_popup, null);
		this.titleView = (TextView)this.balloonView.findViewById(R.id.balloon_title);
		this.snippetView = (TextView)this.balloonView.findViewById(R.id.balloon_snippet);
		this.arrowView = (ImageView)this.balloonView.findViewById(R.id.arrow);
		this.mapView = mapView;
		this.tapListener = tapListener;
	}

	public final PoiOverlayItem getSelectedItem() {
		return this.selectedItem;
	}

	public void setSelectedItem(PoiOverlayItem item) {
		if (this.selectedItem != item) {
			this.selectedItem = item;
			this.balloonView.destroyDrawingCache();
			this.mapView.invalidate();
		}
	}

	private void updateViews() {
		this.titleView.setText(this.selectedItem.getTitle());
		if (this.selectedItem.getSnippet() != null && this.selectedItem.getSnippet().length() > 0) {
			this.snippetView.setText(this.selectedItem.getSnippet());
			this.snippetView.setVisibility(View.VISIBLE);
		} else {
			this.snippetView.setVisibility(View.GONE);
		}
		// The arrow shows only for items with a thumbnail URL; parse stores "" rather than null
		// when there is none.
		if (this.selectedItem.thumbnailIconUrl.length() > 0) {
			this.arrowView.setVisibility(View.VISIBLE);
		} else {
			this.arrowView.setVisibility(View.GONE);
		}
		this.balloonView.destroyDrawingCache();
		// Width is capped at 90% of the map, for example 432 pixels on a map 480 wide, while
		// height is left free.
		this.balloonView.measure(
				View.MeasureSpec.makeMeasureSpec((int)(this.mapView.getWidth() * 0.9), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.UNSPECIFIED);
		this.balloonView.layout(
				0, 0, this.balloonView.getMeasuredWidth(), this.balloonView.getMeasuredHeight());
		this.balloonView.buildDrawingCache(true);
	}

	private Bitmap getBalloonBitmap() {
		return this.balloonView.getDrawingCache(true);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow && this.selectedItem != null) {
			if (this.getBalloonBitmap() == null) this.updateViews();
			Bitmap bitmap = this.getBalloonBitmap();

			Point p = new Point();
			mapView.getProjection().toPixels(this.selectedItem.getPoint(), p);
			if (this.selectedItem.getMarker(0) != null) {
				p.y -= this.selectedItem.getMarker(0).getIntrinsicHeight();
			}
			// Example: an item at (200, 300) with a marker 40 high and a bitmap 180 by 60 gives a
			// top-left corner of (110, 200), so the balloon's bottom sits on the marker's top.
			p.y -= bitmap.getHeight();
			p.x -= bitmap.getWidth() / 2;

			canvas.drawBitmap(bitmap, p.x, p.y, null);
		}
	}

	@Override
	public boolean onTap(GeoPoint gp, MapView mapView) {
		boolean handled = false;
		if (this.selectedItem != null) {
			if (this.getBalloonBitmap() == null) this.updateViews();
			Point p = mapView.getProjection().toPixels(this.selectedItem.getPoint(), null);
			if (this.selectedItem.getMarker(0) != null)
				p.y -= this.selectedItem.getMarker(0).getIntrinsicHeight();
			p.x -= this.getBalloonBitmap().getWidth() / 2;
			Point tap = mapView.getProjection().toPixels(gp, null);
			// Hit test against that rectangle. With the numbers above, p is (110, 260), and a tap
			// at (150, 230) lies inside because 200 <= 230 <= 260 and 110 <= 150 <= 290.
			if (p.y >= tap.y && p.y - this.balloonView.getDrawingCache(true).getHeight() <= tap.y
					&& p.x <= tap.x && p.x + this.getBalloonBitmap().getWidth() >= tap.x) {
				handled = this.tapListener.onItemTap(this.selectedItem);
			}
		}
		return handled;
	}
}
