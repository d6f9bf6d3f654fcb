// Stand-in for the MD360 library's MultiFishEyeProjection (com.asha.vrlib.strategy.projection):
// a fish-eye projection holding its radius factor and direction; nothing is drawn here.
package com.asha.vrlib.strategy.projection;

import com.asha.vrlib.common.MDDirection;

public class MultiFishEyeProjection extends AbsProjectionStrategy {

    private final float radius;
    private final MDDirection direction;

    public MultiFishEyeProjection(float radius, MDDirection direction) {
        this.radius = radius;
        this.direction = direction;
    }
}
