/*
 * Supplies the VR library with a custom projection for the player. createStrategy maps the single
 * mode constant declared below to a vertical multi-fisheye projection and returns null for every
 * other mode, leaving those modes to the library.
 */
package com.zendebex;

import com.asha.vrlib.common.MDDirection;
import com.asha.vrlib.strategy.projection.AbsProjectionStrategy;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.strategy.projection.MultiFishEyeProjection;

public class CustomProjectionFactory implements IMDProjectionFactory {

    public static final int CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL = 9611;

    @Override
    public AbsProjectionStrategy createStrategy(int mode) {
        AbsProjectionStrategy projection = null;
        switch (mode) {
            case CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL:
                projection = new MultiFishEyeProjection(0.745f, MDDirection.VERTICAL);
                break;
        }
        return projection;
    }
}
