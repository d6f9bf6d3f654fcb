// Stand-in for the MD360 library's MDPinchConfig (com.asha.vrlib.model): pinch zoom limits, which
// the plain renderer doesn't use.
package com.asha.vrlib.model;

public class MDPinchConfig {

    public MDPinchConfig setMin(float min) {
        return this;
    }

    public MDPinchConfig setMax(float max) {
        return this;
    }

    public MDPinchConfig setDefaultValue(float defaultValue) {
        return this;
    }
}
