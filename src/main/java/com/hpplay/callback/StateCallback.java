package com.hpplay.callback;

/**
 * Connection lifecycle events; set up only when a MirrorListener exists.
 */
public interface StateCallback {
    public abstract void onPrepared();

    public abstract void onError();

    public abstract void onDisconnected();

    public abstract void onConnected();
}
