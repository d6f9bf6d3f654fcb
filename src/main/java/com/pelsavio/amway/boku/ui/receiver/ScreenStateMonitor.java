/*
 * Reports screen on, screen off and unlock events to a single ScreenListener. begin stores the
 * listener, registers an inner receiver for the three system actions on the given context, and
 * then reports the current screen state once. unregister removes that receiver from the same
 * context.
 */
package com.pelsavio.amway.boku.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 屏幕状态监听类
 */
public class ScreenStateMonitor {

    public interface ScreenListener {
        /**
         * 屏幕关闭
         */
        void onScreenOff();

        /**
         * 屏幕开启
         */
        void onScreenOn();

        /**
         * 用户解锁屏幕
         */
        void onUserPresent();
    }

    private ScreenBroadcastReceiver screenReceiver;
    private ScreenListener listener;
    private Context context;

    public ScreenStateMonitor(Context context) {
        this.context = context;
        screenReceiver = new ScreenBroadcastReceiver();
    }

    /**
     * Reading the power manager's state gives the listener a known starting state instead of
     * making it wait for the next broadcast; onUserPresent is never sent from here.
     */
    private void notifyInitialState() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        if (isScreenOn) {
            if (listener != null)
                listener.onScreenOn();
        } else {
            if (listener != null)
                listener.onScreenOff();
        }
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
    }

    /**
     * Unregister screen receiver
     */
    public void unregister() {
        // The receiver is registered only in begin, and unregistering a receiver that was never
        // registered throws, so this must follow begin.
        context.unregisterReceiver(screenReceiver);
    }

    /**
     * Begin listen screen state, and first will run onScreenOn or onScreenOff
     * of listener.
     */
    public void begin(ScreenListener listener) {
        this.listener = listener;
        // Registering before the initial report means a change right after the state check still
        // arrives as a broadcast.
        registerScreenReceiver();
        notifyInitialState();
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // lastAction is only written and compared within this call; actions other than the
            // three registered ones fall through with no callback.
            lastAction = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                if (listener != null)
                    listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                if (listener != null)
                    listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                if (listener != null)
                    listener.onUserPresent();
            }
        }
    }
}
