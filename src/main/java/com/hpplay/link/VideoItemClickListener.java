/*
 * Handles taps in the video fragment's device list by recording the selection, updating the
 * adapter highlight and reporting the chosen device to the static deviceCallBack.
 */
package com.hpplay.link;

import android.view.View;
import android.widget.AdapterView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.util.Logger;

class VideoItemClickListener implements AdapterView.OnItemClickListener
{
    final HpplayVideoFragment fragment;

    VideoItemClickListener(HpplayVideoFragment hpplayvideofragment)
    {
        fragment = hpplayvideofragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Position 0 is ignored; position i maps to devices index i - 1, so a tap at 3 selects
        // devices.get(2). Any exception, including one from a null callback, is printed after the
        // earlier steps have already run.
        if (i > 0)
        {
            try
            {
                fragment.selectedIndex = i - 1;
                fragment.selectedIcon.setVisibility(View.GONE);
                Logger.logError("HpplayVideoFragment", (new StringBuilder()).append(fragment.devices.size()).toString() + "---setOnItemClickListener---" + (HpplayVideoFragment.deviceCallBack == null));
                fragment.adapter.setSelectedPosition(fragment.selectedIndex);
                HpplayVideoFragment.deviceCallBack.onDeviceSelected(fragment.devices.get(i - 1), 1);
                return;
            }
            catch (Exception e)
            {
                ThrowableExtension.printStackTrace(e);
                return;
            }
        }
    }
}
