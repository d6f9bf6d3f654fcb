// Stand-in for the MD360 library's BarrelDistortionConfig (com.asha.vrlib.model): lens
// distortion settings for the split (glass) view.
package com.asha.vrlib.model;

public class BarrelDistortionConfig {

    private boolean defaultEnabled;
    private float scale = 1f;

    public BarrelDistortionConfig setDefaultEnabled(boolean enabled) {
        this.defaultEnabled = enabled;
        return this;
    }

    public BarrelDistortionConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }
}
