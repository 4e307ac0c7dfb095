/*
 * Click handler that switches from the map to the list page.
 */
package com.prilaren.voicego;

import android.view.View;

final class ListClickListener implements android.view.View.OnClickListener {


    ListClickListener(MapViewController mapViewController)
    {
        owner = mapViewController;
    }


    @Override
    public final void onClick(View view)
    {
        // Copies the current markers, view and selection into the page first, so the list page
        // reflects the map as it was left.
        owner.saveState();
        owner.host.showListPage();
    }

    final MapViewController owner;

}
