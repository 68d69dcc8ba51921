/*
 * Handles a tap in APLinknetTwo's hotspot list: the popup is closed first, then the name at the
 * tapped position is passed to connectToHotspot.
 */
package com.solvirio.android;

import android.view.View;
import android.widget.AdapterView;

/** A speaker hotspot picked from the access-point page's list: the phone joins it. */
class HotspotItemClickListener implements AdapterView.OnItemClickListener {
    private final APLinknetTwo activity;

    HotspotItemClickListener(APLinknetTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        APLinknetTwo.dismissHotspotPopup(activity);
        // The position indexes hotspotNames directly, so the list must show that list's names in
        // the same order.
        activity.connectToHotspot(activity.hotspotNames.get(position));
    }
}
