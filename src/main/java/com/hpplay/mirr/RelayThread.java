package com.hpplay.mirr;

/**
 * Ends the mirror after the TV took the link for another phone, refused it, or dropped it.
 */
class RelayThread implements Runnable {
    final MirrorConflictReceiver receiver;

    RelayThread(MirrorConflictReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.manager.closeRecord();
    }
}
