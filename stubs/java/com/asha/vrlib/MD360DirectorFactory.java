// Stand-in for the MD360 library's MD360DirectorFactory (com.asha.vrlib): makes the camera for a
// view index.
package com.asha.vrlib;

public interface MD360DirectorFactory {
    MD360Director createDirector(int index);
}
