/*
 * CastTarget holding the MusicPlayTask that registers it as state listener after a 401 reply.
 */
package com.hpplay.link;

import com.hpplay.callback.CastTarget;

class MusicPlayCallback implements CastTarget {
    final MusicPlayTask task;

    MusicPlayCallback(MusicPlayTask task) {
        this.task = task;
    }
}
