/*
 * Connection lifecycle callback: connected, connect failed, disconnected, or preempted.
 */
package com.hpplay.callback;

public interface StateCallback {
    public abstract void onPreempted();

    public abstract void onDisconnected();

    public abstract void onConnected();

    public abstract void onConnectFailed();
}
