/*
 * Translucent dialog for one place that shows its title, an optional snippet and link, a
 * travel-mode choice, and two buttons that open map directions to or from the place. A tap outside
 * the directions_valid_area view cancels it through DirectionsTouchListener, and that cancel
 * reaches the callback. The chosen mode is read from preferences when the dialog is built and
 * written back when it stops, so it carries over to the next dialog.
 */
package com.prilaren.voicego;

import android.app.Dialog;
import android.graphics.Rect;
import android.location.Location;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prilaren.android.voicego.BrowserController;

public final class DirectionsDialog extends Dialog {

	/**
	 * May be null; the direction listeners then schedule a delayed toast.
	 */
	Location myLocation;

	DirectionsCallback callback;

	PoiOverlayItem place;

	/**
	 * Radio button id of the travel mode; RoutingTypeListener updates it on each change.
	 */
	int routingType;

	BrowserController host;

	private GestureDetector gestureDetector;

	private boolean isValid;

	public DirectionsDialog(BrowserController controller, PoiOverlayItem place, Location myLocation, DirectionsCallback callback) {
		super(controller.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

		host = controller;
		this.callback = callback;
		this.place = place;
		isValid = true;

		this.myLocation = myLocation;

		setContentView(R.layout.directions);
		View rootView = findViewById(R.id.directions_valid_area);
		Rect tempRect = new Rect();
		gestureDetector = new GestureDetector(new DirectionsTouchListener(this, rootView, tempRect));

		TextView tv = (TextView) findViewById(R.id.directions_title);
		if (isValid)
			tv.setText(SpannableString.valueOf(this.place.getTitle()));

		// The thumbnail URL also serves as the link passed to onLinkSelected; without one, the
		// next icon is hidden.
		if (isValid && this.place.getThumbnailIconUrl() != null)
			((ViewGroup) findViewById(R.id.directions_link_area)).setOnClickListener(new DirectionsLinkListener(this, this.place.getThumbnailIconUrl()));
		else
			findViewById(R.id.directions_nexticon).setVisibility(View.GONE);

		tv = (TextView) findViewById(R.id.directions_snippet);
		if (isValid && this.place.getSnippet() != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(this.place.getSnippet());
		}
		else
			tv.setVisibility(View.GONE);

		if (this.callback != null)
			setOnCancelListener(new DirectionsCancelListener(this));

		// Defaults to the car button on first use.
		routingType = this.host.getDeviceInfo().getPreferences().getInt("directions_routing_type", R.id.directions_by_car);
		RadioGroup modeGroup = (RadioGroup) findViewById(R.id.directions_route_type);
		modeGroup.check(routingType);
		modeGroup.setOnCheckedChangeListener(new RoutingTypeListener(this));

		((Button) findViewById(R.id.directions_as_source)).setOnClickListener(new SourceClickListener(this));

		((Button) findViewById(R.id.directions_as_destination)).setOnClickListener(new DestinationClickListener(this));
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Gestures are checked before normal dispatch, so an outside tap is consumed and cancels
		// the dialog.
		if (gestureDetector.onTouchEvent(event))
			return true;
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected final void onStop() {
		// Saved before super.onStop, so the last mode is kept whether the dialog closes by cancel,
		// dismiss or a directions button.
		host.getDeviceInfo().getPreferences().edit().putInt("directions_routing_type", routingType).commit();
		super.onStop();
	}

}
