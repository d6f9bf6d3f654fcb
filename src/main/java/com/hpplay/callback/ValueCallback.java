/*
 * Single-method callback that hands back one untyped value object.
 */
package com.hpplay.callback;

public interface ValueCallback {
    void onValue(Object value);
}
