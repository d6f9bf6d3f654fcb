// Stand-in for the MD360 library's IMDProjectionFactory (com.asha.vrlib.strategy.projection):
// makes the projection for a custom projection mode.
package com.asha.vrlib.strategy.projection;

public interface IMDProjectionFactory {
    AbsProjectionStrategy createStrategy(int mode);
}
