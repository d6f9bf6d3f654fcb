// Stand-in for the MD360 library's AbsProjectionStrategy (com.asha.vrlib.strategy.projection):
// the base of a projection; nothing is drawn here.
package com.asha.vrlib.strategy.projection;

public abstract class AbsProjectionStrategy {
}
