// Stand-in for the MD360 library's MultiFishEyeProjection (com.asha.vrlib.strategy.projection):
// a fish-eye projection; nothing is drawn here.
package com.asha.vrlib.strategy.projection;

import com.asha.vrlib.common.MDDirection;

public class MultiFishEyeProjection extends AbsProjectionStrategy {

    public MultiFishEyeProjection(float radius, MDDirection direction) {
    }
}
