// Stand-in for the MD360 library's MDPinchConfig (com.asha.vrlib.model): pinch zoom limits.
package com.asha.vrlib.model;

public class MDPinchConfig {

    private float min = 1f;
    private float max = 5f;
    private float defaultValue = 1f;

    public MDPinchConfig setMin(float min) {
        this.min = min;
        return this;
    }

    public MDPinchConfig setMax(float max) {
        this.max = max;
        return this;
    }

    public MDPinchConfig setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public float getDefaultValue() {
        return defaultValue;
    }
}
