package com.hpplay.device;

import com.apple.dnssd.DNSSDEmbedded;
import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;

class MdnsListener implements DNSSDEmbedded.Listener {
    final DeviceDiscovery service;

    MdnsListener(DeviceDiscovery service) {
        this.service = service;
    }

    @Override
    public void onEnd() {
        Logger.logError("HpplayCastDeviceDiscovery", "EmbededMDNS onEnd");
        DNSSDEmbedded.getDNSSDEmbeddedInstance().getListener().clear();
        CastAppManager.browsing = false;
    }

    @Override
    public void onError() {
        Logger.logError("HpplayCastDeviceDiscovery", "EmbededMDNS onError");
        new Thread(new MdnsRestartTask(this)).start();
    }

    @Override
    public void onStart() {
        Logger.logError("HpplayCastDeviceDiscovery", "EmbededMDNS onStart");
        Logger.logError("HpplayCastDeviceDiscovery", "onStart HpplayLinkUtil.mBrowsing=" + CastAppManager.browsing);
        if (CastAppManager.getInstance().getLastCastDevices() != null) {
            CastAppManager.getInstance().getLastCastDevices().clear();
            Logger.logInfo("HpplayCastDeviceDiscovery", "doBrowse mLastcastdevice.clear");
        }
        service.serviceBrowser = service.new ServiceBrowser("_leboremote._tcp", true);
    }
}
