/*
 * Map screen base that hands its lifecycle, key, menu and activity-result callbacks to a
 * MapPageController made in onCreate. createController runs once in onCreate, and subclasses may
 * override it to supply another controller. Every later callback uses that controller, so none of
 * them may run before onCreate. Pause, resume and destroy notify the controller before the
 * superclass.
 */
package com.prilaren.voicego;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import com.google.android.maps.MapActivity;

public abstract class BaseMapActivity extends MapActivity {
    /**
     * Null until onCreate assigns it; every callback below dereferences it.
     */
    private MapPageController pageController;

    protected MapPageController createController() {
        return new MapPageController(this);
    }

    public final PageHost getHost() {
        return this.pageController;
    }

    protected abstract String getMapKey();

    /**
     * The controller returns true for every Back event and false for other keys, so Back never
     * reaches the default dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (this.pageController.handleKeyEvent(keyEvent)) {
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Results go to the listener registered under the request code; the superclass method is not
     * called.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        this.pageController.dispatchActivityResult(requestCode, resultCode, intent);
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.pageController = createController();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    protected void onDestroy() {
        this.pageController.destroy();
        super.onDestroy();
    }

    protected void onPause() {
        this.pageController.pause();
        super.onPause();
    }

    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

    /**
     * The menu is rebuilt from scratch on each preparation by the top page; false, meaning no menu
     * is shown, when there is no top page or it adds nothing.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        return this.pageController.prepareMenu(menu);
    }

    protected void onResume() {
        this.pageController.resume();
        super.onResume();
    }
}
