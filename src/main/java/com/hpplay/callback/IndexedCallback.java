/*
 * Callback that reports a changed value together with its integer index.
 */
package com.hpplay.callback;

public interface IndexedCallback {
    public abstract void onItemChanged(Object value, int index);
}
