/*
 * Routes DeviceDiscovery's control broadcasts. The disconnect and exit-browse actions stop
 * browsing, search restarts it, and a mirror-port update rewrites the port on every device in
 * CastAppManager's last cast list.
 */
package com.hpplay.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hpplay.util.CastAppManager;

class ControlReceiver extends BroadcastReceiver
{
    final DeviceDiscovery discovery;

    ControlReceiver(DeviceDiscovery paramDeviceDiscovery)
    {
        super();
        this.discovery = paramDeviceDiscovery;
    }

    public void onReceive(Context paramContext, Intent paramIntent)
    {
        String str = paramIntent.getAction();
        if ((!str.equals("com.hpplaysdk.happycast.disconnectdevice")) && (!str.equals("com.hpplaysdk.happycast.exitbrowse")))
        {
            if (str.equals("com.hpplaysdk.happycast.searchdevice"))
            {
                // Stopping first clears the browsing flag and the service browser. That is what
                // lets startBrowse launch a fresh browse after the 300 ms pause, instead of only
                // re-reporting the cached list.
                this.discovery.stopBrowse();
                try
                {
                    Thread.sleep(300L);
                }
                catch (Exception localException) {}
                this.discovery.startBrowse();
            }
            else if (str.equals("com.hpplaysdk.happycast.updatemirrorport"))
            {
                // Without the extra, 7100 is applied, the same value as DeviceInfo's default.
                int mirrorPort = paramIntent.getIntExtra("mirrorport", 7100);
                for (int i = 0; i < CastAppManager.getInstance().getLastCastDevices().size(); i++) {
                    CastAppManager.getInstance().getLastCastDevices().get(i).setMirrorPort(mirrorPort);
                }

            }
        }
        else this.discovery.stopBrowse();
    }
}
