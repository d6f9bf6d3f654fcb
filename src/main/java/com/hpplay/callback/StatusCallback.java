/*
 * Reports integer status codes and changes of the current cast target.
 */
package com.hpplay.callback;

public interface StatusCallback {
    public abstract void onTargetChanged(CastTarget castTarget);

    public abstract void onStatus(int i);
}
