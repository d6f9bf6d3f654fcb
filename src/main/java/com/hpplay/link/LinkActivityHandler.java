/*
 * Runs on the handler's thread and turns message codes into UI changes on the owning
 * HpplayLinkActivity, reading and writing its fields directly. Code 9 shows the found devices and
 * refreshes both fragments and the pager. Code 7 connects to the chosen device and pushes the play
 * URL. Codes -6 and -5 dismiss or show the popup, -4 shows the not-found view, -3 forwards the
 * mirror state and 8 shows a toast. Any other code is ignored.
 */
package com.hpplay.link;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.model.DeviceInfo;
import com.hpplay.util.Logger;

import java.util.Iterator;

class LinkActivityHandler extends Handler
{
    final HpplayLinkActivity activity;

    LinkActivityHandler(HpplayLinkActivity hpplaylinkactivity)
    {
        activity = hpplaylinkactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case 9: // '\t'
            try
            {
                Log.d("HpplayLinkActivity", "receive message:search_push device pop window!!");
                // Both layouts must exist before they are toggled; if either is null only a log
                // line is written, but the fragment and adapter refresh below still run.
                if (activity.searchingLayout != null && activity.deviceListLayout != null)
                {
                    Logger.logError("HpplayLinkActivity", "------SEARCH_PUSH_DEVICE_POPWINDOW-------" + HpplayLinkControl.getInstance().getDevices().size());
                    activity.deviceListLayout.setVisibility(View.VISIBLE);
                    activity.searchingLayout.setVisibility(View.GONE);
                } else
                {
                    Log.d("HpplayLinkActivity", "search_push device pop window,conditon check failed!!");
                }
                // The fragments are updated only when both are non-null, and each gets the same
                // device list with false as its second argument.
                if (activity.videoFragment != null && activity.mirrorFragment != null)
                {
                    activity.videoFragment.updateDevices(activity.devices, false);
                    activity.mirrorFragment.updateDevices(activity.devices, false);
                }
                if (activity.pagerAdapter != null)
                    activity.pagerAdapter.notifyDataSetChanged();
                // Reconnect once if the previously chosen device shows up again in the search result
                if (activity.installStarted)
                {
                    // The flag is cleared before the scan, so this check runs at most once per
                    // setting, whether or not a device matches.
                    activity.installStarted = false;
                    for (Iterator iterator = activity.devices.iterator(); iterator.hasNext();)
                    {
                        DeviceInfo deviceInfo = (DeviceInfo)iterator.next();
                        // Devices are matched by IP address string; the first match starts a new
                        // search and ends handling, so later devices are not checked.
                        if (deviceInfo.getIpAddress().equals(activity.device.getIpAddress()))
                        {
                            activity.startDeviceSearch();
                            return;
                        }
                    }
                }
                return;
            }
            catch (Exception exception)
            {
                // Any exception from the steps above is printed and the message is dropped.
                ThrowableExtension.printStackTrace(exception);
                return;
            }

        case 8: // '\b'
            activity.showToast("\u63A8\u9001\u89C6\u9891\u5730\u5740\u9519\u8BEF");
            return;

        case 7: // '\007'
            Logger.logError("HpplayLinkActivity", "----PUSH_VIDEO_TV----" + HpplayLinkControl.getInstance().getState());
            try
            {
                // The connection is requested first; the push then goes through linkManager with
                // type 0 and the activity's URL and media type.
                HpplayLinkControl.getInstance().connectDevice(activity.device, activity.controlCallback);
                // A positive start position selects the push that carries it, so startPosition 30
                // calls pushMediaWithMode with 30, while 0 or a negative value uses plain
                // pushMedia.
                if (activity.startPosition > 0)
                {
                    activity.linkManager.pushMediaWithMode(new MirrorToggleCallback(this), 0, activity.playUrl, activity.startPosition, activity.mediaType);
                    return;
                } else
                {
                    activity.linkManager.pushMedia(new MirrorToggleCallbackB(this), 0, activity.playUrl, activity.mediaType);
                    return;
                }
            }
            catch (Exception exception1)
            {
                ThrowableExtension.printStackTrace(exception1);
            }
            return;

        case -6: 
            try
            {
                // The field is cleared after dismissal, so a repeated -6 finds null and does
                // nothing.
                if (activity.popupWindow != null)
                {
                    activity.popupWindow.dismiss();
                    activity.popupWindow = null;
                    return;
                }
            }
            catch (Exception exception2)
            {
                ThrowableExtension.printStackTrace(exception2);
            }
            return;

        case -5: 
            activity.showPopup();
            return;

        case -4: 
            Log.d("HpplayLinkActivity", "Message,fuck fuck fuck fuck,Seach device failed!!");
            // If either layout is missing, nothing changes and control leaves the switch.
            if (activity.deviceLayout != null && activity.notFoundLayout != null)
            {
                activity.deviceLayout.setVisibility(View.GONE);
                activity.notFoundLayout.setVisibility(View.VISIBLE);
                return;
            }
            break;

        case -3: 
            // Passes the activity's mirrorState field to the mirror fragment as the connect state.
            if (activity.mirrorFragment != null)
                activity.mirrorFragment.notifyConnectState(activity.mirrorState);
            return;
        }
    }
}
