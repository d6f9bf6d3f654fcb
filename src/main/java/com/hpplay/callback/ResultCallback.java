/*
 * Single-method callback that delivers one untyped result object.
 */
package com.hpplay.callback;

public interface ResultCallback {
    void onResult(Object value);
}
