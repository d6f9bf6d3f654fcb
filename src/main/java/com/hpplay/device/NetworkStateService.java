/*
 * An Android service that, once started, registers a NetworkChangeReceiver2 for
 * connectivity-change broadcasts on HpplayLinkControl's context, and unregisters it when
 * destroyed. Registration happens in onStart, which the default Service.onStartCommand invokes.
 * The receiver field guards against registering twice when the service is started again.
 */
package com.hpplay.device;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.hpplay.link.HpplayLinkControl;
import com.hpplay.util.Logger;

public class NetworkStateService extends Service
{
    protected BroadcastReceiver receiver = null;
    Handler handler = new NetworkStateHandler(this);

    public NetworkStateService(){}

    public IBinder onBind(Intent paramIntent)
    {
        return null;
    }

    public void onCreate()
    {
        Logger.logError("NetworkStateService", "-------onCreate--- " + (HpplayLinkControl.getInstance().getContext() == null));
    }

    public void onDestroy()
    {
        super.onDestroy();
        Logger.logError("NetworkStateService", "-------onDestroy--- " + (HpplayLinkControl.getInstance().getContext() == null));
        // Unregisters from the same context it was registered on. The step is skipped when there
        // is no context or no receiver, as when onStart found no context.
        if ((HpplayLinkControl.getInstance().getContext() != null) && (this.receiver != null)) {
            HpplayLinkControl.getInstance().getContext().unregisterReceiver(this.receiver);
        }
    }

    public void onStart(Intent paramIntent, int paramInt)
    {
        Logger.logError("NetworkStateService", "-------onStart--- " + (HpplayLinkControl.getInstance().getContext() == null) + "-------" + (this.receiver == null));
        // When the context is still null, nothing is registered; a later start retries because the
        // receiver field is still null.
        if ((HpplayLinkControl.getInstance().getContext() != null) && (this.receiver == null))
        {
            this.receiver = new NetworkChangeReceiver2(this);
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            HpplayLinkControl.getInstance().getContext().registerReceiver(this.receiver, localIntentFilter);
        }
    }

    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
    {
        super.onStartCommand(paramIntent, paramInt1, paramInt2);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStart again and re-registers the receiver.
        return START_STICKY;
    }
}
