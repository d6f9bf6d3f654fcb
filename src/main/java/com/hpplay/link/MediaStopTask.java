/*
 * Task that releases the controller's PlaybackController and returns the release result, or false
 * when there is neither a controller nor a current device.
 */
package com.hpplay.link;

import com.hpplay.airplay.PlaybackController;
import com.hpplay.callback.IndexedCallback;
import com.hpplay.thread.CallbackTask;

class MediaStopTask extends CallbackTask {
    final HpplayLinkControl controller;

    MediaStopTask(HpplayLinkControl sender, IndexedCallback callback, int seq) {
        super(callback, seq);
        this.controller = sender;
    }

    @Override
    public Object compute() {
        if (controller.playbackController == null) {
            if (controller.currentDevice == null) {
                return false;
            }
            controller.playbackController = new PlaybackController(controller.currentDevice);
        }
        // When pendingOp is set, playback is stopped through the controller before the release,
        // and the flag is cleared either way.
        if (controller.pendingOp) {
            controller.stopPlayback(null, 0);
        }
        controller.pendingOp = false;
        boolean ret = controller.playbackController.release();
        // Clearing the field makes the next task build a fresh PlaybackController from
        // currentDevice.
        controller.playbackController = null;
        return ret;
    }
}
