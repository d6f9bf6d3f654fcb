/*
 * Click handler that returns the mirror fragment to its no-device state: it shows and selects the
 * header image, clears the selection, records index 1 in CastAppManager, sets the adapter's
 * connect state to 2, then stops video and disconnects.
 */
package com.hpplay.link;

import android.view.View;

import com.hpplay.util.CastAppManager;

class MirrorStopClickListener implements View.OnClickListener {
    final HpplayMirrorFragment fragment;

    MirrorStopClickListener(HpplayMirrorFragment sender) {
        this.fragment = sender;
    }

    @Override
    public void onClick(View v) {
        fragment.headerImage.setSelected(true);
        fragment.headerImage.setVisibility(View.VISIBLE);
        fragment.selectedIndex = -1;
        CastAppManager.selectedIndex = 1;
        if (fragment.adapter != null) {
            fragment.adapter.setConnectState(2);
        }
        HpplayLinkControl.getInstance().stopVideo(null, 0);
        HpplayLinkControl.getInstance().disconnect();
    }
}
