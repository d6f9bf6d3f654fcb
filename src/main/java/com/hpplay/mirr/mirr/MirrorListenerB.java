package com.hpplay.mirr.mirr;

import com.hpplay.callback.CastTarget;

/**
 * A CastTarget that only stores the ScreenCastThread it was created for.
 */
class MirrorListenerB implements CastTarget {
    final ScreenCastThread thread;

    MirrorListenerB(ScreenCastThread thread) {
        this.thread = thread;
    }
}
