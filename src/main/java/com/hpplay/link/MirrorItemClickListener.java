/*
 * Handles taps in the mirror fragment's device list. It maps the list position to a device index
 * and ignores a tap on the device that is already being mirrored. Otherwise it hides the header
 * image, marks the row selected in the adapter and reports the device through the fragment's
 * static deviceCallback.
 */
package com.hpplay.link;

import android.view.View;
import android.widget.AdapterView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.util.Logger;

class MirrorItemClickListener implements AdapterView.OnItemClickListener {
    final HpplayMirrorFragment fragment;

    MirrorItemClickListener(HpplayMirrorFragment sender) {
        this.fragment = sender;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position <= 0) {
            //either the header or nothing
            return;
        }
        try {
            // Subtracting one skips the row at position 0, so tapping position 3 selects devices
            // index 2.
            fragment.selectedIndex = position - 1;
            //if already selected, let it be
            if (HpplayLinkControl.getInstance().isMirroring()) {
                if (fragment.devices.get(fragment.selectedIndex).getIpAddress().equals(
                    HpplayLinkControl.getInstance().getCurrentDevice().getIpAddress())) {
                    return;
                }
            }
            fragment.headerImage.setVisibility(View.GONE);
            Logger.logError("HpplayMirrorFragment", fragment.devices.size() + "---setOnItemClickListener---" + (HpplayMirrorFragment.deviceCallback == null));
            fragment.adapter.setSelectedPosition(fragment.selectedIndex);
            // Any exception here, such as a null deviceCallback or a null current device above, is
            // caught and printed below.
            HpplayMirrorFragment.deviceCallback.onDeviceSelected(fragment.devices.get(position - 1), 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
