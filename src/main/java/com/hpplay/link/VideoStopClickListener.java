/*
 * Click handler that returns the video fragment to its no-device state: it shows and selects the
 * icon, records index 2 in CastAppManager, clears the selection, sets the adapter's connect state
 * to 2, then stops video and disconnects.
 */
package com.hpplay.link;

import android.view.View;

import com.hpplay.util.CastAppManager;

class VideoStopClickListener implements View.OnClickListener {
    final HpplayVideoFragment fragment;

    VideoStopClickListener(HpplayVideoFragment sender) {
        this.fragment = sender;
    }

    @Override
    public void onClick(View v) {
        fragment.selectedIcon.setSelected(true);
        fragment.selectedIcon.setVisibility(View.VISIBLE);
        CastAppManager.selectedIndex = 2;
        fragment.selectedIndex = -1;
        if (fragment.adapter != null) {
            fragment.adapter.setConnectState(2);
        }
        HpplayLinkControl.getInstance().stopVideo(null, 0);
        HpplayLinkControl.getInstance().disconnect();
    }
}
