/*
 * Discovers cast receivers on the local network over multicast DNS and publishes the list kept by
 * CastAppManager, either to a DeviceListCallback or, when none is given, as a
 * "com.hpplaysdk.happycast.UPDATE_DEVICE" broadcast. Each browse hit flows through three chained
 * listeners: ServiceBrowser records the found service, ServiceResolver resolves its host, port and
 * TXT record, and QueryRecordListener looks up the host's address and hands it back to
 * ServiceResolver.onAddressResolved, which builds a DeviceInfo. The static CastAppManager.browsing
 * flag is shared state: when it is already set, the constructor and startBrowse only report the
 * cached list. stopBrowse clears the flag, stops the browser and releases the multicast lock taken
 * by doBrowse.
 */
package com.hpplay.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;

import com.apple.dnssd.BrowseListener;
import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDEmbedded;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.QueryListener;
import com.apple.dnssd.ResolveListener;
import com.apple.dnssd.TXTRecord;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.callback.DeviceListCallback;
import com.hpplay.model.DeviceInfo;
import com.hpplay.statistic.Statistic;
import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DeviceDiscovery
{
    /**
     * Set only by code outside this view; exitBrowse resets it and nulls it, and startBrowse
     * launches a new search only while it is null.
     */
    ServiceBrowser serviceBrowser;
    DeviceListCallback listener;
    /**
     * Set to true each time onAddressResolved accepts a device with version 30 or higher.
     */
    boolean deviceFound;
    private Context appContext;
    private WifiManager.MulticastLock multicastLock;
    protected BroadcastReceiver receiver = null;
    private Handler searchTimeoutHandler;

    /**
     * Keeps the application context rather than the caller's. If a search is already running, it
     * reports the current list right away and returns without registering the receiver or the
     * timeout handler, so unregisterReceiver is then a no-op.
     */
    public DeviceDiscovery(Context context, DeviceListCallback listener)
    {
        this.appContext = context.getApplicationContext();
        this.listener = listener;
        Logger.logError("HpplayCastDeviceDiscovery", "HpplayCastDevice constructor,current browsing status:" + CastAppManager.browsing);
        if (CastAppManager.browsing)
        {
            if (this.listener == null)
            {
                Util2.sendBroadcast2("com.hpplaysdk.happycast.UPDATE_DEVICE");
                return;
            }

            this.listener.onDevicesChanged(CastAppManager.getInstance().getLastCastDevices());
            return;
        }
        initDiscovery();
    }

    /**
     * Registers ControlReceiver for the four control actions; the receiver must later be removed
     * through unregisterReceiver.
     */
    private void initDiscovery()
    {
        Logger.logError("HpplayCastDeviceDiscovery", "begin to initial mdns device discovery!!");
        this.receiver = new ControlReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hpplaysdk.happycast.disconnectdevice");
        intentFilter.addAction("com.hpplaysdk.happycast.exitbrowse");
        intentFilter.addAction("com.hpplaysdk.happycast.searchdevice");
        intentFilter.addAction("com.hpplaysdk.happycast.updatemirrorport");
        this.appContext.registerReceiver(this.receiver, intentFilter);

        // The timeout handler runs on the main looper and is only created when a main looper
        // exists.
        if (Looper.getMainLooper() != null)
        {
            this.searchTimeoutHandler = new SearchTimeoutHandler(this, Looper.getMainLooper());
            this.searchTimeoutHandler.postDelayed(null, 6000L);
        }
    }


    /**
     * The multicast lock is taken before the embedded mDNS engine starts, since Wi-Fi may drop
     * multicast packets without it. The engine's listener list is cleared first so that only the
     * new MdnsListener is registered.
     */
    final void doBrowse()
    {
        Logger.logError("HpplayCastDeviceDiscovery", "EmbededMDNS doBrowse HpplayLinkUtil.mBrowsing=" + CastAppManager.browsing);
        acquireMulticastLock();
        DNSSDEmbedded.getDNSSDEmbeddedInstance().getListener().clear();
        DNSSDEmbedded.getDNSSDEmbeddedInstance().init(new MdnsListener(this));
    }

    /**
     * Synchronized so a stop cannot run while acquireMulticastLock holds the monitor. The order
     * matters: the flag is cleared first, so a later startBrowse can start a new search once the
     * browser field is null again. Then the browser is stopped and its address set emptied, the
     * engine exits, and only then is the lock released.
     */
    private synchronized void exitBrowse()
    {
        Statistic.reportEvent("退出搜索设备", null);
        CastAppManager.browsing = false;
        if (serviceBrowser != null)
        {
            serviceBrowser.reset();
            serviceBrowser = null;
        }
        DNSSDEmbedded.exit();
        Logger.logError("HpplayCastDeviceDiscovery", "exitBrowse HpplayLinkUtil.mBrowsing=" + CastAppManager.browsing);
        releaseMulticastLock();
        Logger.logError("HpplayCastDeviceDiscovery", "EmbededMDNS exitBrowse");
    }


    /**
     * Returns without a lock when no context is held. The lock is reference counted, so each
     * acquire must be matched by one release before multicast filtering resumes.
     */
    private synchronized void acquireMulticastLock()
    {
        if (this.appContext == null) {
            return;
        }
        WifiManager localWifiManager = (WifiManager)this.appContext.getSystemService(Context.WIFI_SERVICE);
        this.multicastLock = localWifiManager.createMulticastLock("MDNS");
        this.multicastLock.setReferenceCounted(true);
        this.multicastLock.acquire();
    }

    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    private void releaseMulticastLock()
    {
        if (this.multicastLock != null)
        {
            this.multicastLock.release();
            this.multicastLock = null;
        }
    }

    /**
     * Starts a background BrowseStarter only when no browser exists and no search is flagged;
     * otherwise it just republishes the cached device list, the same way the constructor does.
     */
    public void startBrowse()
    {
        Logger.logError("HpplayCastDeviceDiscovery", "startBrowse begin");
        if ((this.serviceBrowser == null) && (!CastAppManager.browsing))
        {
            new Thread(new BrowseStarter(this)).start();
            Logger.logError("HpplayCastDeviceDiscovery", "startBrowse end");
            return;
        }
        if (this.listener == null)
        {
            Util2.sendBroadcast2("com.hpplaysdk.happycast.UPDATE_DEVICE");
            Logger.logError("HpplayCastDeviceDiscovery", "startBrowse end");
            return;
        }

        this.listener.onDevicesChanged(CastAppManager.getInstance().getLastCastDevices());
        Logger.logError("HpplayCastDeviceDiscovery", "startBrowse end");
    }

    /**
     * Any exception from exitBrowse is printed and swallowed, so callers and finalize never see
     * it.
     */
    public void stopBrowse()
    {
        try
        {
            exitBrowse();
            return;
        }
        catch (Exception localException)
        {
            ThrowableExtension.printStackTrace(localException);
        }
    }

    /**
     * Nulling the field makes repeated calls safe; Android throws IllegalArgumentException when a
     * receiver that is not registered is unregistered.
     */
    public void unregisterReceiver()
    {
        if (this.receiver != null)
        {
            this.appContext.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    protected void finalize()
    {
        stopBrowse();
    }

    /**
     * Listens for browse results of one service type. Its flags, ifIndex, serviceName, regType and
     * domain fields only pass the latest hit to the next ServiceResolver. discoveredAddresses
     * holds the keys of devices already handled, so the same service is reported only once per
     * browse session.
     */
    class ServiceBrowser implements BrowseListener
    {
        Set<String> discoveredAddresses;
        int flags;
        int ifIndex;
        DNSSDService service;
        String serviceName;
        String regType;
        String domain;
        String type;

        /**
         * Starts browsing at once. The set is synchronized because resolver callbacks add keys to
         * it.
         */
        public ServiceBrowser(String type, boolean automate)
        {
            this.type = type;
            this.discoveredAddresses = Collections.synchronizedSet(new HashSet<String>());
            browse();
        }

        public void reset()
        {
            stop();
            this.discoveredAddresses.clear();
        }

        /**
         * Stops any running browse before starting a new one, so calling it twice does not leave a
         * second DNSSD browse running. A failed browse is only printed, and service stays null.
         */
        public void browse()
        {
            stop();
            try
            {
                this.service = DNSSD.browse(this.type, this);
                return;
            }
            catch (DNSSDException localDNSSDException)
            {
                ThrowableExtension.printStackTrace(localDNSSDException);
            }
        }

        public void stop()
        {
            if (this.service != null)
            {
                this.service.stop();
                this.service = null;
            }
        }

        public void operationFailed(DNSSDService paramDNSSDService, int paramInt)
        {
            Logger.logError("HpplayCastDeviceDiscovery", "operationFailed " + paramDNSSDService + "(" + paramInt + ")");
        }

        /**
         * The resolver copies these fields in its constructor, so a later hit that overwrites them
         * does not change a resolution already in progress.
         */
        public void serviceFound(DNSSDService paramDNSSDService, int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
        {
            Logger.logError("HpplayCastDeviceDiscovery", "serviceFound   " + paramString1 + "(" + paramInt2 + ")" + paramString3);
            this.flags = paramInt1;
            this.ifIndex = paramInt2;
            this.serviceName = paramString1;
            this.regType = paramString2;
            this.domain = paramString3;
            new DeviceDiscovery.ServiceResolver(this);
        }

        /**
         * Removes only the first cached device whose name matches the lost service, then notifies.
         * When no name matches, no notification is sent.
         */
        public void serviceLost(DNSSDService paramDNSSDService, int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
        {
            Logger.logError("HpplayCastDeviceDiscovery", "serviceLost   " + paramString1 + "(" + paramInt2 + ")" + paramString3);
            for (int i = 0; i < CastAppManager.getInstance().getLastCastDevices().size(); i++) {
                if (CastAppManager.getInstance().getLastCastDevices().get(i).getDeviceName().equals(paramString1))
                {
                    CastAppManager.getInstance().removeDevice(i);
                    if (DeviceDiscovery.this.listener == null)
                    {
                        Util2.sendBroadcast2("com.hpplaysdk.happycast.UPDATE_DEVICE");
                        return;
                    }

                    DeviceDiscovery.this.listener.onDevicesChanged(CastAppManager.getInstance().getLastCastDevices());
                    return;
                }
            }
        }
    }

    /**
     * Resolves one found service. Its host, port and TXT fields are filled by serviceResolved
     * before QueryRecordListener needs them.
     */
    class ServiceResolver implements ResolveListener
    {
        DeviceDiscovery.ServiceBrowser browser;
        int flags;

        int ifIndex;

        String serviceName;

        String regType;

        String domain;

        String fullName;

        String hostName;

        int port;
        TXTRecord txtRecord;

        public ServiceResolver(DeviceDiscovery.ServiceBrowser browser)
        {
            this.browser = browser;
            this.flags = browser.flags;
            this.ifIndex = browser.ifIndex;
            this.serviceName = browser.serviceName;
            this.regType = browser.regType;
            this.domain = browser.domain;
            resolve();
        }

        public DeviceDiscovery.ServiceBrowser getBrowser()
        {
            return this.browser;
        }

        public void onAddressResolved(InetAddress paramInetAddress, DeviceDiscovery.ServiceResolver paramServiceResolver)
        {
            String str1 = this.serviceName + paramInetAddress.getHostAddress() + paramServiceResolver.port;
            if ((!getBrowser().discoveredAddresses.add(str1)) || (this.serviceName.equals(""))) {
                return;
            }
            DeviceInfo device = new DeviceInfo();
            try
            {
                // TXT value 1 is the version with dots removed: "3.0" becomes 30 and passes the
                // version check below, while "2.9" becomes 29 and the device is ignored.
                String str2 = paramServiceResolver.txtRecord.getValueAsString(1).replace(".", "");
                device.setVersion(Integer.valueOf(str2).intValue());
            }
            catch (Exception ex)
            {
                ThrowableExtension.printStackTrace(ex);
            }
            // Values 2 to 12 are read in order inside one try block, so the first missing or
            // non-numeric value leaves all later fields unset. Value 8, the device id, is read
            // separately.
            try
            {
                device.setScreenWidth(Integer.valueOf(paramServiceResolver.txtRecord.getValueAsString(2)).intValue());
                device.setScreenHeight(Integer.valueOf(paramServiceResolver.txtRecord.getValueAsString(3)).intValue());
                device.setControlPort(Integer.valueOf(paramServiceResolver.txtRecord.getValueAsString(4)).intValue());
                device.setAirPlayPort(Integer.valueOf(paramServiceResolver.txtRecord.getValueAsString(5)).intValue());
                device.setHttpPort(Integer.valueOf(paramServiceResolver.txtRecord.getValueAsString(6)).intValue());
                device.setLinkPort(Integer.valueOf(paramServiceResolver.txtRecord.getValueAsString(7)).intValue());
                device.setMirrorPort(Integer.valueOf(paramServiceResolver.txtRecord.getValueAsString(9)).intValue());
                device.setDeviceModel(paramServiceResolver.txtRecord.getValueAsString(10));
                device.setFeatures(Integer.valueOf(paramServiceResolver.txtRecord.getValueAsString(11)).intValue());
                device.setExtraInfo(paramServiceResolver.txtRecord.getValueAsString(12));
            }
            catch (Exception localException2)
            {
                ThrowableExtension.printStackTrace(localException2);
            }
            try
            {
                device.setDeviceId(paramServiceResolver.txtRecord.getValueAsString(8));
            }
            catch (Exception localException3)
            {
                ThrowableExtension.printStackTrace(localException3);
            }
            try
            {
                device.setDeviceName(this.serviceName);
                device.setIpAddress(paramInetAddress.getHostAddress());
                device.setToken(this.hostName);
                Logger.logError("HpplayCastDeviceDiscovery", "mdns_device version:" + device.getVersion() + ",mdns device name:" + device.getDeviceName());
                // Looks for a cached device with the same IP. If the cached one has a model that
                // is non-null and lacks "APK", it is replaced by the new one. If the cached model
                // is null or has "APK", the new device is added only when its own model is also
                // null or has "APK"; otherwise remove is called instead of add.
                if (device.getVersion() >= 30)
                {
                    boolean bool = false;
                    int i = 0;
                    while (i < CastAppManager.getInstance().getLastCastDevices().size())
                    {
                        DeviceInfo localTestMdnsDevice2 = CastAppManager.getInstance().getLastCastDevices().get(i);
                        if (localTestMdnsDevice2.getIpAddress().equals(device.getIpAddress()))
                        {
                            if ((device.getDeviceModel() != null) && (!device.getDeviceModel().contains("APK"))) {
                                bool = true;
                            }
                            if ((localTestMdnsDevice2.getDeviceModel() == null) || (localTestMdnsDevice2.getDeviceModel().contains("APK"))) {
                                break;
                            }
                            CastAppManager.getInstance().getLastCastDevices().remove(i);
                            bool = false;
                            break;
                        }
                        i++;
                    }
                    if (bool) {
                        CastAppManager.getInstance().getLastCastDevices().remove(device);
                    } else {
                        CastAppManager.getInstance().getLastCastDevices().add(device);
                    }
                    DeviceDiscovery.this.deviceFound = true;
                    if (DeviceDiscovery.this.listener == null)
                    {
                        Util2.sendBroadcast2("com.hpplaysdk.happycast.UPDATE_DEVICE");
                        return;
                    }

                    DeviceDiscovery.this.listener.onDevicesChanged(CastAppManager.getInstance().getLastCastDevices());
                }
            }
            catch (Exception localException1)
            {
                ThrowableExtension.printStackTrace(localException1);
            }
        }

        /**
         * Resolution errors are only printed, so serviceResolved never runs and that service stays
         * unlisted.
         */
        public void resolve()
        {
            try
            {
                DNSSD.resolve(this.flags, this.ifIndex, this.serviceName, this.regType, this.domain, this);
                return;
            }
            catch (Exception localException)
            {
                ThrowableExtension.printStackTrace(localException);
            }
        }

        public void operationFailed(DNSSDService paramDNSSDService, int paramInt)
        {}

        /**
         * Stores the resolved data before starting the address query, because onAddressResolved
         * reads port and txtRecord from this resolver.
         */
        public void serviceResolved(DNSSDService paramDNSSDService, int paramInt1, int paramInt2, String paramString1, String paramString2, int paramInt3, TXTRecord paramTXTRecord)
        {
            this.ifIndex = paramInt2;
            this.fullName = paramString1;
            this.hostName = paramString2;
            this.port = paramInt3;
            this.txtRecord = paramTXTRecord;
            new DeviceDiscovery.QueryRecordListener(this);
        }

    }

    /**
     * Looks up the resolved host's address and passes each answer back to its resolver.
     */
    class QueryRecordListener implements QueryListener
    {
        DNSSDService queryService;
        DeviceDiscovery.ServiceResolver resolver;

        public QueryRecordListener(DeviceDiscovery.ServiceResolver resolver)
        {
            this.resolver = resolver;
            startQuery();
        }

        public void startQuery()
        {
            try
            {
                // Queries record type 1 (A) in class 1 (IN), so each answer carries an IPv4
                // address, on the interface the resolver reported.
                this.queryService = DNSSD.queryRecord(0, this.resolver.ifIndex, this.resolver.hostName, 1, 1, this);
                return;
            }
            catch (Exception ex)
            {
                ThrowableExtension.printStackTrace(ex);
            }
        }

        public void operationFailed(DNSSDService paramDNSSDService, int paramInt)
        {}

        /**
         * getByAddress throws UnknownHostException for a byte array of illegal length; such an
         * answer is printed and dropped. Each valid answer calls onAddressResolved, whose key set
         * drops repeats.
         */
        public void queryAnswered(DNSSDService paramDNSSDService, int paramInt1, int paramInt2, String paramString, int paramInt3, int paramInt4, byte[] paramArrayOfByte, int paramInt5)
        {
            try
            {
                InetAddress localInetAddress = InetAddress.getByAddress(paramArrayOfByte);
                this.resolver.onAddressResolved(localInetAddress, this.resolver);
                return;
            }
            catch (UnknownHostException ex)
            {
                ThrowableExtension.printStackTrace(ex);
            }
        }
    }

}
