/*
 * A background service that arms screen mirroring and tears it down. The first onStart that finds
 * a context registers a receiver for the start-mirror broadcast and holds a partial wake lock.
 * Either that broadcast or a pending flag set elsewhere calls startMirror, which builds and starts
 * one ScreenCastThread. The thread is kept in the shared Util2.mirrorSession slot. onDestroy
 * undoes all three: receiver, session and wake lock.
 */
package com.hpplay.mirr.mirr;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.hpplay.link.HpplayLinkControl;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

public class ScreenCastService extends Service {
    /**
     * Null until onStart registers it, so it also marks whether the one-time setup has run.
     */
    protected BroadcastReceiver receiver = null;
    private PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.logError("ScreenCastService", "-------onCreate--- " + (HpplayLinkControl.getInstance().getContext() == null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logError("ScreenCastService", "-------onDestroy--- " + (HpplayLinkControl.getInstance().getContext() == null));
        // The receiver is unregistered from the same HpplayLinkControl context it was registered
        // on, and only when both exist.
        if (!(HpplayLinkControl.getInstance().getContext() == null || this.receiver == null)) {
            HpplayLinkControl.getInstance().getContext().unregisterReceiver(this.receiver);
        }
        // Stops the shared session and clears the slot, so a later startMirror builds a fresh
        // thread.
        if (Util2.mirrorSession != null) {
            Util2.mirrorSession.stopCasting();
            Util2.mirrorSession = null;
        }
        // The lock is released only if onStart acquired it, then cleared so it is never released
        // twice.
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.logError("ScreenCastService", "-------onStart--- " + (HpplayLinkControl.getInstance().getContext() == null) + "-------" + (this.receiver == null));
        // Setup runs once per receiver: later start requests skip it while the receiver field is
        // set.
        if (HpplayLinkControl.getInstance().getContext() != null && this.receiver == null) {
            this.receiver = new StartMirrorReceiver(this);
            // A partial wake lock keeps the CPU running with the screen off, so encoding continues
            // until onDestroy releases it.
            this.wakeLock = ((PowerManager) HpplayLinkControl.getInstance().getContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.hpplay.happycast.ScreenCastService");
            this.wakeLock.acquire();
            IntentFilter itf = new IntentFilter();
            itf.addAction("com.hpplaysdk.happycast.startmirror");
            // From Android 13 a runtime receiver must declare whether it is exported; not exported
            // means only this app's broadcasts reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                HpplayLinkControl.getInstance().getContext().registerReceiver(this.receiver, itf, Context.RECEIVER_NOT_EXPORTED);
            } else {
                HpplayLinkControl.getInstance().getContext().registerReceiver(this.receiver, itf);
            }
            // Covers a start request made before the service was ready to receive the broadcast.
            if (Util2.mirrorStartPending) {
                startMirror();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The default onStartCommand forwards to onStart, which is where the setup happens, and
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * Synchronized so the broadcast path and the pending-flag path cannot both create a session. A
     * second call while a session exists only clears the pending flag.
     */
    public synchronized void startMirror() {
        Util2.mirrorStartPending = false;
        if (Util2.mirrorSession == null) {
            Util2.projecting = true;
            Logger.logError("ScreenCastService", "Util.idcband=" + Util2.bitrateMbps + ",Util.iDWidth=" + Util2.width + ",Util.iDHeight=" + Util2.height + ", Util.iDpi=" + Util2.densityDpi);
            // The bitrate is converted from megabits to bits per second with binary units, for
            // example 4 gives 4 * 1024 * 1024 = 4194304.
            Util2.mirrorSession = new ScreenCastThread(Util2.bitrateMbps * 1024 * 1024, Util2.densityDpi, HpplayLinkControl.getInstance().getContext(), HpplayLinkControl.getInstance().getCurrentDevice(), Util2.width, Util2.height);
            Util2.mirrorSession.setPriority(Thread.MAX_PRIORITY);
            Util2.mirrorSession.setDaemon(true);
            Util2.mirrorSession.start();
        }
    }
}
