/*
 * Marks browsing as started, waits 500 ms, reports a statistics event and then runs
 * DeviceDiscovery.doBrowse on a thread other than the caller's.
 */
package com.hpplay.device;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.statistic.Statistic;
import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;

class BrowseStarter
        implements Runnable
{
    final DeviceDiscovery discovery;

    BrowseStarter(DeviceDiscovery discovery)
    {
        this.discovery = discovery;
    }

    public void run()
    {
        // Set before the sleep so that a startBrowse call arriving meanwhile sees the flag and
        // does not launch a second thread.
        CastAppManager.browsing = true;
        try
        {
            Thread.sleep(500L);
        }
        catch (InterruptedException localInterruptedException)
        {
            ThrowableExtension.printStackTrace(localInterruptedException);
        }
        Statistic.reportEvent("搜索设备", null);
        this.discovery.doBrowse();
        Logger.logError("HpplayCastDeviceDiscovery", "startBrowse searching");
    }
}
