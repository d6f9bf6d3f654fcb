/*
 * Starts and stops screen mirroring to the current link device, keeping the mirror session, media
 * projection, listener and settings in static Util2 fields shared with other code. Construction
 * registers a receiver for three conflict broadcasts and starts ScreenCastService. openRecord then
 * picks a path by platform level. On Lollipop and above it asks the user for screen capture and
 * waits for handleActivityResult to store the projection and broadcast the start, while older
 * rooted devices broadcast the start directly. stopMirror tears down the session and projection,
 * and closeRecord also unregisters the receiver and stops the service.
 */
package com.hpplay.mirr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.callback.VideoListener;
import com.hpplay.link.HpplayLinkControl;
import com.hpplay.mirr.compat.DeviceCompat;
import com.hpplay.mirr.mirr.ScreenCastService;
import com.hpplay.model.DeviceInfo;
import com.hpplay.statistic.Statistic;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

public class ScreenCastManager
{
    /**
     * Application context from HpplayLinkControl, set only when registerMessageReceiver gets past
     * its early returns.
     */
    private Context context;
    private BroadcastReceiver receiver;
    private Intent serviceIntent;
    
    /**
     * The receiver starts null, so if registerMessageReceiver returns early, closeRecord and
     * finalize have nothing to unregister.
     */
    public ScreenCastManager()
    {
        receiver = null;
        registerMessageReceiver();
    }

    @SuppressLint("InlinedApi")
    private void prepareMirror(Activity activity, int fRate, int width, int height)
    {
        // Nothing happens without a current link device. Positive arguments override the shared
        // Util2 settings while zero or negative ones keep them; openRecord passes the Util2 values
        // back in, so on that path they change nothing.
        if (HpplayLinkControl.getInstance().getCurrentDevice() == null) return;
        if (fRate > 0 ) Util2.bitrateMbps = fRate;
        if (width > 0 ) Util2.width = width;
        if (height > 0 ) Util2.height = height;
        if (Util2.listener != null ) Util2.listener.onPlay();
            try
            {
                // Any earlier session and projection are torn down first, so the branch below runs
                // unless the teardown throws.
                if (Util2.mirrorSession != null)
                {
                    Util2.mirrorSession.quit();
                    Logger.logError("HappyCast", "---prepareMirror---quitCast");
                    Util2.mirrorSession = null;
                }
                if (Util2.mediaProjection != null)
                {
                    Util2.mediaProjection.stop();
                    Util2.mediaProjection = null;
                }
                Logger.logError("HappyCast", (new StringBuilder()).append("Util.screencast is null ").append(Util2.mirrorSession == null).toString());
                if (Util2.mirrorSession == null)
                {
                    // The projection manager is fetched once and cached in Util2. The capture
                    // prompt uses request code 1, and its answer comes back through
                    // handleActivityResult.
                    if (Util2.projectionManager == null)
                        Util2.projectionManager = (MediaProjectionManager)context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    activity.startActivityForResult(Util2.projectionManager.createScreenCaptureIntent(), 1);
                    return;
                }
            }
            catch (Exception e)
            {
                // On failure the mirror listener is told first. Then the listener is paused, or a
                // connect-fail broadcast goes out when there is no listener.
                if (HpplayLinkControl.getInstance().getMirrorListener() != null)
                    HpplayLinkControl.getInstance().getMirrorListener().onCastFailed(false);
                Logger.logDebug("------------------", "------CONNECTFAIL------------" + e.toString());
                if (Util2.listener == null)
                {
                    Util2.sendBroadcast2("com.hpplaysdk.happycast.connectfail");
                    return;
                } else
                {
                    Util2.listener.onPause();
                }
            }
        return;
    }
    /**
     * On this pre-Lollipop path the settings are copied as given, even zero. Only a rooted device
     * at API 19 or above marks the start pending, broadcasts startmirror and calls onPlay;
     * otherwise only a log line is written and no failure is reported.
     */
    private void startMirrorLegacy(int fRate, int width, int height){
        if (HpplayLinkControl.getInstance().getCurrentDevice() == null) return;
        Util2.bitrateMbps = fRate;
        Util2.width = width;
        Util2.height = height;
        Logger.logInfo("HappyCast", (new StringBuilder()).append("StartMirror4 ------").append(android.os.Build.VERSION.SDK_INT).toString());
        if (DeviceCompat.isRooted() && android.os.Build.VERSION.SDK_INT >= 19)
        {
            Logger.logInfo("HappyCast", "StartMirror4 rooted");
            Util2.mirrorStartPending = true;
            Util2.sendBroadcast2("com.hpplaysdk.happycast.startmirror");
            if (Util2.listener != null)
            {
                Util2.listener.onPlay();
                return;
            }
        } else
        {
            Logger.logInfo("HappyCast", "StartMirror4 no rooted");
        }
    }
    private void registerMessageReceiver()
    {
        // Registration is skipped entirely while a mirror session exists or before
        // HpplayLinkControl has a context, which leaves receiver null.
        if(Util2.mirrorSession != null) return;
        if( HpplayLinkControl.getInstance().getContext() == null) return;
        context = HpplayLinkControl.getInstance().getContext();
        receiver = new MirrorConflictReceiver(this);
        initDeviceInfo();
        // Errors from unregistering are ignored, so the registration below still runs.
        try
        {
            if (receiver != null)
                context.unregisterReceiver(receiver);
        }
        catch (Exception e) { }
        // The screen cast service is started before the receiver is registered; if registration
        // fails, closeRecord stops the service again.
        serviceIntent = new Intent();
        serviceIntent.setClass(context, ScreenCastService.class);
        context.startService(serviceIntent);
        try
        {
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("com.hpplaysdk.happycast.connectoccupy");
            intentfilter.addAction("com.hpplaysdk.happycast.forbidden");
            intentfilter.addAction("com.hpplaysdk.happycast.disconnectdevice");
            context.registerReceiver(receiver, intentfilter);
            Logger.logError("HappyCast", (new StringBuilder()).append("~~~~~~~~~~~messageEvtReceiver~~~~~~~~~~~~").append(HpplayLinkControl.getInstance().getContext() == null).toString());
        }
        catch (Exception exception)
        {
            Logger.logError("HappyCast", (new StringBuilder()).append("~~~~~~~~~~~e~~~~~~~~~~~~").append(HpplayLinkControl.getInstance().getContext() == null ).toString());
            closeRecord();
        }
    }
    private void initDeviceInfo()
    {
        try
        {
            Logger.logError("HappyCast", (new StringBuilder()).append("~~~~~~~~~~~~~~~~~~~~~~~").append(HpplayLinkControl.getInstance().getContext() == null).toString());
            Util2.initData();
            if (!Util2.isWifiConnected(context))
                return;
            // The sender fields are set only when Wi-Fi is connected. For MAC aa:bb:cc:dd:ee:ff
            // the id becomes 0xaabbccddeeff, and the name is the manufacturer and model joined by
            // a space.
            Util2.senderId = (new StringBuilder()).append("0x").append(Util2.getMacAddress().replace(":", "")).toString();
            Util2.senderName = (new StringBuilder()).append(Build.MANUFACTURER).append(" ").append(Build.MODEL).toString();
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
            return;
        }
    }
    /**
     * Stops mirroring first, then releases the receiver and the service, nulling each so a second
     * call skips them.
     */
    public synchronized void closeRecord()
    {
        stopMirror();
        if (receiver != null)
        {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (serviceIntent != null)
        {
            context.stopService(serviceIntent);
            serviceIntent = null;
        }
        Logger.logError("HappyCast", (new StringBuilder()).append("~~~~~~~~~~~closeRecord~~~~~~~~~~~~").append(HpplayLinkControl.getInstance().getContext() == null ).toString());
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.logError("HappyCast", (new StringBuilder()).append("requestCode: ").append(requestCode).append("  resultCode: ").append(resultCode).toString());
        // Request code 1 is the screen capture request started in prepareMirror
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            // The granted projection is stored in Util2 and the startmirror broadcast goes out;
            // the listener then gets onPlay, as it already did in prepareMirror.
            Util2.mediaProjection = Util2.projectionManager.getMediaProjection(resultCode, data);
            Util2.sendBroadcast2("com.hpplaysdk.happycast.startmirror");
            if (Util2.listener != null)
                Util2.listener.onPlay();
            return;
        }
        // Any other pair, including a denied capture with code 1, takes the same failure path as
        // prepareMirror: the mirror listener gets onCastFailed(false), then either onPause or a
        // connectfail broadcast.
        Logger.logDebug("HappyCast", (new StringBuilder()).append("Unknown request code: ").append(requestCode).toString());
        if (HpplayLinkControl.getInstance().getMirrorListener() != null)
            HpplayLinkControl.getInstance().getMirrorListener().onCastFailed(false);
        if (Util2.listener == null)
        {
            Util2.sendBroadcast2("com.hpplaysdk.happycast.connectfail");
            return;
        } else
        {
            Util2.listener.onPause();
            return;
        }
    }
    
    @SuppressLint("NewApi")
	public synchronized void openRecord(Activity activity, DeviceInfo deviceInfo, VideoListener videolistener)
    {
        // The state is set to 2 before the null checks, so it stays 2 even when activity or
        // deviceInfo is null and the method returns early.
        Util2.setState(2);
        if (activity == null)
            return;
        Logger.logError("HappyCast", "-------openRecord----1-------");
        if (deviceInfo == null)
            return;
        Logger.logError("HappyCast", "-------openRecord----2-------");
        // The listener is shared through Util2, so a later openRecord replaces it for every path
        // that reads Util2.listener.
        Util2.listener = videolistener;
        try
        {
            // Statistics use HpplayLinkControl's current device rather than deviceInfo; a failure
            // here is printed and does not stop the cast.
            Statistic.startCast("mirr", null, HpplayLinkControl.getInstance().getCurrentDevice().getDeviceId(), HpplayLinkControl.getInstance().getCurrentDevice().getDeviceName(), null);
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        Logger.logError("HappyCast", "-------openRecord-----------");
	    try
	    {
	        // Lollipop and above go through the capture prompt; older versions use the rooted
	        // broadcast path.
	        if (Util2.isLollipopOrAbove())
	        	prepareMirror(activity, Util2.bitrateMbps, Util2.width, Util2.height);
	        else
	        	startMirrorLegacy(Util2.bitrateMbps, Util2.width, Util2.height);
	    }
	    catch (Exception e)
	    {
	        Logger.logDebug("HappyCast", e.toString());
	    }
    }
    public synchronized void stopMirror()
    {
    	// Teardown runs in this order: flag, session, projection, statistics, then state -1. Each
    	// handle is nulled so repeated calls skip it, and the caller then blocks for 100 ms; an
    	// interruption is only printed.
    	Util2.projecting = false;
	    Logger.logError("HappyCast", (new StringBuilder()).append(Util2.mediaProjection != null).append("~~~~~~~~~~~castStopMirror~~~~~~~~~~~~").append(Util2.mirrorSession == null ).toString());
	    if (Util2.mirrorSession != null)
	    {
	    	Util2.mirrorSession.quit();
	    	Util2.mirrorSession = null;
	    }
	    if (Util2.mediaProjection != null)
	    {
	    	Util2.mediaProjection.stop();
	    	Util2.mediaProjection = null;
	    }
	    Statistic.endCast("mirr");
	    Util2.setState(-1);
	    try
	    {
	        Thread.sleep(100L);
	    }
	    catch (InterruptedException e)
	    {
	        ThrowableExtension.printStackTrace(e);
	    }
    }
    /**
     * Unregisters a still-held receiver when the object is collected; any exception is ignored.
     */
    @Override
    protected void finalize(){
        try {
            if (receiver != null){
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }
        catch (Exception e) { }
    }
}
