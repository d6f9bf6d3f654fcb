/*
 * Empty marker type for cast targets handed to StatusCallback.onTargetChanged.
 */
package com.hpplay.callback;

public interface CastTarget {
}
