/*
 * OK button handler on the map-select page that closes the page and reports the chosen point and
 * address.
 */
package com.prilaren.voicego;

import android.view.View;

final class OkClickListener implements View.OnClickListener
{

    OkClickListener(MapSelectPage mapselectpage)
    {
        owner = mapselectpage;
    }

    @Override
    public final void onClick(View view)
    {
        owner.closeWithTransition();
        // The address is whatever the popup currently shows. It is empty if geocoding has not
        // answered yet, in which case JsAddressCallback leaves addr out.
        owner.callback.onAddressFound(owner.selectOverlay.getPoint(), 
                            owner.selectOverlay.getAddressText());
    }

    final MapSelectPage owner;
}
