/*
 * Inflation factory for the "UIMapView" tag: each call builds a new MapHostLayout from the stored
 * activity and the tag's attributes, ignoring the context passed in.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

final class MapViewFactory implements ViewFactory {
    final BaseMapActivity activity;
    final MapPageController controller;

    MapViewFactory(MapPageController mapPageController, BaseMapActivity baseMapActivity) {
        this.controller = mapPageController;
        this.activity = baseMapActivity;
    }

    public final View createView(Context context, AttributeSet attributeSet) {
        return new MapHostLayout(this.activity, attributeSet);
    }
}
