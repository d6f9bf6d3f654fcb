// Stand-in for the MD360 library's BarrelDistortionConfig (com.asha.vrlib.model): lens
// distortion settings for the split (glass) view, which the plain renderer doesn't use.
package com.asha.vrlib.model;

public class BarrelDistortionConfig {

    public BarrelDistortionConfig setDefaultEnabled(boolean enabled) {
        return this;
    }

    public BarrelDistortionConfig setScale(float scale) {
        return this;
    }
}
