/*
 * Process-wide casting controller reached through getInstance. init enables it when the key equals
 * the MD5 hex of the package name; until then each gated method returns early or yields null.
 * searchDevices feeds devices to a DeviceListCallback, and connectDevice records currentDevice and
 * hands it to the LinkConnectControl session, which also carries seek, volume, play state and
 * media pushes. Mirroring runs through a ScreenCastManager and is gated by API level unless
 * Util2.kkMode is set. Call init first, and connectDevice before mirroring or playback. disconnect
 * releases and nulls the session, so session calls do nothing until the next connectDevice.
 */
package com.hpplay.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.hpplay.airplay.PlaybackController;
import com.hpplay.callback.CastTarget;
import com.hpplay.callback.DeviceListCallback;
import com.hpplay.callback.IndexedCallback;
import com.hpplay.callback.MirrorListener;
import com.hpplay.callback.StateCallback;
import com.hpplay.callback.StatusCallback;
import com.hpplay.callback.ValueCallback;
import com.hpplay.callback.VideoListener;
import com.hpplay.device.DeviceDiscovery;
import com.hpplay.device.NetworkStateService;
import com.hpplay.mirr.ScreenCastManager;
import com.hpplay.mirr.compat.DeviceCompat;
import com.hpplay.model.DeviceInfo;
import com.hpplay.statistic.Statistic;
import com.hpplay.util.CastAppManager;
import com.hpplay.util.CryptoUtil;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

import java.util.List;

public class HpplayLinkControl {
    /**
     * Device of the active connection. connectDevice sets it and disconnect clears it; the mirror
     * methods and onActivityResult return early while it is null.
     */
    DeviceInfo currentDevice;
    Context context;
    private static HpplayLinkControl instance;
    /**
     * Starts at -1 until DeviceSelectCallback sets 1 for a type-1 selection or 2 otherwise.
     * InstallDeviceTask and HpplayVideoFragment branch on it, and disconnect does not reset it.
     */
    private int state = -1;
    /**
     * Starts true, so nothing works before init accepts a key. While it holds, getDevices,
     * getContext and getCurrentDevice return null.
     */
    private boolean disabled = true;
    /**
     * Fetched eagerly. disconnect releases and nulls it, and connectDevice fetches it again from
     * LinkConnectControl.getInstance().
     */
    private LinkConnectControl castSession = LinkConnectControl.getInstance();
    PlaybackController playbackController;
    private DeviceDiscovery deviceService;

    /**
     * Created lazily by startMirror or stopMirror and nulled after closeRecord, so each mirror run
     * gets a fresh instance.
     */
    private ScreenCastManager mirrorController;
    private MirrorListener mirrorListener;

    /**
     * Lazy singleton. The method is synchronized on the class, so concurrent first calls create a
     * single instance.
     */
    public static synchronized HpplayLinkControl getInstance() {
        if (instance == null) {
            instance = new HpplayLinkControl();
        }
        return instance;
    }

    private StatusCallback stateListener;
    /**
     * When true, startMirror and pushMediaWithMode stop playback first, and disconnect releases
     * playback even with no playbackController.
     */
    boolean pendingOp = false;

    /**
     * Neither synchronized nor gated by disabled; any value is stored as given.
     */
    public void setState(int state) {
        this.state = state;

    }

    public int getState() {
        return state;
    }

    private Intent serviceIntent;


    /**
     * Passes only request code 1 with result Activity.RESULT_OK and non-null data to the
     * mirror controller, under the same version gates as startMirror.
     */
    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (disabled) {
            return;
        }
        if (!Util2.kkMode) {
            if (Build.MODEL.contains("HUAWEI") && Build.VERSION.SDK_INT < 20) {
                return;
            }
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
        }
        if (currentDevice == null) {
            return;
        }
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (mirrorController != null && data != null) {
                    mirrorController.handleActivityResult(requestCode, resultCode, data);
                }
            }

        }
    }

    /**
     * Returns early when disabled, below API 21 outside kkMode, while already projecting, or with
     * no connected device. Otherwise the shared ScreenCastManager opens recording toward
     * currentDevice and reports to eventListener.
     */
    public synchronized void startMirror(Activity startingContext, final VideoListener eventListener) {
        if (disabled) {
            return;
        }
        // kkMode skips both API checks, so mirroring is attempted at any API level.
        if (!Util2.kkMode) {
            if (Build.MODEL.contains("HUAWEI") && Build.VERSION.SDK_INT < 20) {
                return;
            }
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
        }
        if(Util2.projecting){
            return;
        }
        if (currentDevice == null) {
            return;
        }
        // pendingOp makes playback stop before mirroring.
        if (pendingOp) {
            stopPlayback(null, 0);
        }
        if (mirrorController == null) {
            mirrorController = new ScreenCastManager();
        }
        mirrorController.openRecord(startingContext, currentDevice, eventListener);
    }

    /**
     * The application context is stored even when disabled or off Wi-Fi, because this assignment
     * comes before both checks.
     */
    public synchronized void searchDevices(Context context, DeviceListCallback callback) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        if (disabled) {
            return;
        }
        // Needs Wi-Fi connected or a hotspot turned on. Otherwise the method returns without
        // reporting anything to the callback.
        if (!Util2.isWifiConnected(this.context)
                && !Util2.isWifiApEnabled((WifiManager) context.getSystemService(Context.WIFI_SERVICE))) {
            return;
        }
        // While a browse is already running, the cached list is replayed instead of starting
        // another browse. It goes to the callback if one is given, else out as a broadcast; an
        // empty cache becomes onNoDevices or the notedevice action.
        if (CastAppManager.browsing) {
            if (callback != null) {
                if (CastAppManager.getInstance().getLastCastDevices().size() > 0) {
                    callback.onDevicesChanged(CastAppManager.getInstance().getLastCastDevices());
                } else {
                    callback.onNoDevices();
                }
            } else {
                if (CastAppManager.getInstance().getLastCastDevices().size() > 0) {
                    Util2.sendBroadcast2("com.hpplaysdk.happycast.UPDATE_DEVICE");
                } else {
                    Util2.sendBroadcast2("com.hpplaysdk.happycast.notedevice");
                }
            }
            return;
        }
        // The DeviceDiscovery keeps the callback it was created with. A different callback takes
        // effect only after stopDeviceService clears the field.
        if (deviceService == null) {
            deviceService = new DeviceDiscovery(context, callback);
        }
        deviceService.startBrowse();
    }

    /**
     * Order matters: the context is stored first, then the enable decision is made, and then
     * kkMode, statistics and the service start use the stored context.
     */
    public synchronized void init(Context context, String key) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        // A null or empty key, or a null context, disables the controller.
        if (key == null || TextUtils.isEmpty(key) || context == null) {
            this.disabled = true;
        } else {
            try {
                if (key.equals(CryptoUtil.md5Hex(context.getPackageName()))) {
                    this.disabled = false;
                } else {
                    this.disabled = true;
                }
            } catch (Exception e) {
                this.disabled = false;
            }
        }
        // Detecting the happycast app sets the static kkMode flag, which lifts the API-level gates
        // in the mirror methods.
        if (this.context != null) {
            if (Util2.isHappycastApp(this.context)) {
                Util2.kkMode = true;
            }
        }

        if (!disabled) {
            Statistic.init(this.context, key);
        }

        // Created whether or not the key was accepted.
        new ClientInfoTask(this, null, 1);

        // NetworkStateService is started on every init that has a context, even when disabled.
        if(this.context!=null) {
            serviceIntent = new Intent();
            serviceIntent.setClass(context, NetworkStateService.class);
            this.context.startService(serviceIntent);
        }

        // On compatible devices or system apps at API 19 or above, VideoCodec.releaseHanlder runs
        // on its own thread, so init does not wait for it.
        if(DeviceCompat.isCompatible()||Util2.isSystemApp(this.context)){
            if (Build.VERSION.SDK_INT >= 19) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        VideoCodec.releaseHanlder();
                    }
                }).start();
            }
        }

    }

    public synchronized void connectDevice(DeviceInfo device, StateCallback deviceState) {
        if (disabled) {
            return;
        }
        if (device == null) {
            return;
        }
        Logger.logInfo("HpplayLinkControl", "castConnectDevice");

        // Connecting to the device that is already current is a no-op, judged by equal IP address
        // and device name.
        if (currentDevice != null && currentDevice.getIpAddress().equals(device.getIpAddress()) && currentDevice.getDeviceName().equals(device.getDeviceName())) {
            return;
        }
        // disconnect tears down the mirror, the playback and the old session, and nulls
        // castSession. That is why the session is fetched again right after.
        disconnect();
        if (castSession == null) {
            castSession = LinkConnectControl.getInstance();
        }
        // currentDevice is set before connecting, so the mirror calls see it even before the
        // session reports a connection.
        currentDevice = device;
        castSession.connectDevice(context, device, deviceState);
    }

    public synchronized void setStateListener(CastTarget castTarget) {
        if (stateListener != null) {
            stateListener.onTargetChanged(castTarget);
        }
    }

    /**
     * The listener goes to whichever session is current. After disconnect the call is dropped,
     * because castSession is null.
     */
    public synchronized void setCastCallback(ValueCallback castListener) {
        if (disabled) {
            return;
        }
        if (castSession == null) {
            return;
        }
        castSession.setListener(castListener);
    }

    /**
     * Gated by neither disabled nor castSession. The work is left to a new MediaPlayTask, and no
     * reference to it is kept.
     */
    public synchronized void stopPlayback(IndexedCallback callback, int requestCode) {
        new MediaPlayTask(this, callback, requestCode);
    }

    public synchronized void seek(IndexedCallback callback, int requestCode, int position) {
        if (disabled) {
            return;
        }
        if (castSession == null) {
            return;
        }
        castSession.seek(callback, requestCode, position);
    }

    /**
     * Always starts at position 0.
     */
    public void pushMedia(IndexedCallback callback, int requestCode, String videoUri, int mediaType) {
        pushMediaWithMode(callback, requestCode, videoUri, 0, mediaType);
    }

    /**
     * An active mirror is stopped before pushing media. mediaType 5 uses playMedia only if the
     * session supports music push, else playVideo.
     */
    public synchronized void pushMediaWithMode(IndexedCallback callback, int requestCode, String videoUri, int startPosition, int mediaType) {
        if (disabled) {
            return;
        }
        if (castSession == null) {
            return;
        }
        if(Util2.projecting){
            stopMirror();
        }
        if (pendingOp) {
            stopPlayback(null, 0);
        }
        if (mediaType == 5 && castSession.hasMusicPush()) {
            castSession.playMedia(callback, requestCode, videoUri, startPosition);
        } else {
            castSession.playVideo(callback, requestCode, videoUri, startPosition);
        }
        // Every push, music or video, is followed by setBackgroundPlay on the same callback with
        // code 9 and true.
        castSession.setBackgroundPlay(callback,9, true);
    }

    public synchronized void changeVolume(IndexedCallback callback, int requestCode, boolean up) {
        if (disabled) {
            return;
        }
        if (castSession == null) {
            return;
        }
        castSession.changeVolume(callback, requestCode, up);
    }

    public synchronized void notifyMirrorState(int i) {
        if (stateListener != null) {
            stateListener.onStatus(i);
        }
    }

    /**
     * Ungated like stopPlayback. disconnect relies on it to release playback through a
     * MediaStopTask.
     */
    public synchronized void releasePlayback(IndexedCallback callback, int requestCode) {
        new MediaStopTask(this, callback, requestCode);
    }

    /**
     * The play flag is passed to the session through setPlaybackRate.
     */
    public synchronized void setPlaying(IndexedCallback callback, int requestCode, boolean play) {
        if (disabled) {
            return;
        }
        if (castSession == null) {
            return;
        }
        castSession.setPlaybackRate(callback, requestCode, play);
    }


    public MirrorListener getMirrorListener() {
        return mirrorListener;
    }



    public synchronized void stopVideo(IndexedCallback callback, int requestCode) {
        if (disabled) {
            return;
        }
        if (castSession == null) {
            return;
        }
        castSession.stopVideo(callback, requestCode);
    }

    /**
     * Does nothing unless a browse is running; clearing deviceService, whose receiver goes with it,
     * lets the next search pass a new callback.
     */
    public synchronized void stopDeviceService() {
        if (disabled) {
            return;
        }
        if (deviceService == null || !CastAppManager.browsing) {
            return;
        }
        deviceService.stopBrowse();
        deviceService.unregisterReceiver();
        deviceService = null;
    }

    /**
     * Returns null while disabled, so callers must check before iterating. Otherwise it returns
     * the CastAppManager cache.
     */
    public List<DeviceInfo> getDevices() {
        if (disabled) {
            return null;
        }
        return CastAppManager.getInstance().getLastCastDevices();

    }

    public Context getContext() {
        if (disabled) {
            return null;
        }
        return context;
    }

    public DeviceInfo getCurrentDevice() {
        if (disabled) {
            return null;
        }
        return currentDevice;
    }

    /**
     * Ungated, and null after disconnect until the next connectDevice.
     */
    public LinkConnectControl getCastSession() {
        return castSession;
    }
    /**
     * Uses the same gates as startMirror but returns unless projecting. closeRecord runs on the
     * existing controller or on a fresh one, and the controller is then dropped so the next
     * startMirror builds a new one.
     */
    public synchronized void stopMirror() {
        if (disabled) {
            return;
        }
        if (!Util2.kkMode) {
            if (Build.MODEL.contains("HUAWEI") && Build.VERSION.SDK_INT < 20) {
                return;
            }
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
        }
        if (currentDevice == null) {
            return;
        }
        if(!Util2.projecting){
            return;
        }
        if (mirrorController == null) {
            mirrorController = new ScreenCastManager();
        }
        mirrorController.closeRecord();
        mirrorController=null;

    }

    /**
     * Reads the static Util2.projecting flag and is not gated by disabled.
     */
    public boolean isMirroring() {
        return Util2.projecting;
    }

    /**
     * Teardown runs in this order: stop discovery, stop mirroring, release playback, then clear
     * the device and release the session.
     */
    public synchronized void disconnect() {
        if (disabled) {
            return;
        }
        Logger.logInfo("HpplayLinkControl", "castDisconnectDevice");
        // Discovery is stopped unless the stored context belongs to the happycast app. A null
        // context also stops it.
        if(context==null ||!Util2.isHappycastApp(context)){
            stopDeviceService();
        }

        // Mirroring is stopped only while a device is set, because stopMirror itself returns early
        // without one.
        if (currentDevice != null) {
            if(Util2.projecting){
                stopMirror();
            }
        }
        if (playbackController != null || pendingOp) {
            releasePlayback(null, 0);
        }
        currentDevice = null;

        mirrorListener = null;
        if (castSession != null) {
            castSession.release();
            castSession = null;
        }
    }
}
