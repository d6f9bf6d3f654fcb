/*
 * Task that stops playback on the controller's current device and returns the stop result. It
 * creates a PlaybackController on demand and clears pendingOp first. It returns false when there
 * is neither a controller nor a current device.
 */
package com.hpplay.link;

import com.hpplay.airplay.PlaybackController;
import com.hpplay.callback.IndexedCallback;
import com.hpplay.thread.CallbackTask;

class MediaPlayTask extends CallbackTask {
    final HpplayLinkControl controller;

    MediaPlayTask(HpplayLinkControl sender, IndexedCallback callback, int seq) {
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
        controller.pendingOp = false;
        return controller.playbackController.stopPlayback();
    }
}
