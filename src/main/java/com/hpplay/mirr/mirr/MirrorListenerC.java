package com.hpplay.mirr.mirr;

import com.hpplay.callback.CastTarget;

/**
 * A CastTarget that only stores the ScreenCastThread it was created for.
 */
class MirrorListenerC implements CastTarget {
    final ScreenCastThread thread;

    MirrorListenerC(ScreenCastThread thread) {
        this.thread = thread;
    }
}
