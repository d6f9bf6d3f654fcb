// Stand-in for the MD360 library's MDDirection (com.asha.vrlib.common): a projection's direction.
package com.asha.vrlib.common;

public enum MDDirection {
    VERTICAL
}
