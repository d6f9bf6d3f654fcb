/*
 * Task that restarts the reverse channel of the ReverseControl it was built with: it closes any
 * open socket, sets state to 1, then calls initSocket to reconnect.
 */
package com.hpplay.link;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.thread.CallbackTask;

class CastCallbackTask extends CallbackTask {
    final ReverseControl reverseControl;

    CastCallbackTask(ReverseControl sender, IndexedCallback callback, int seq) {
        super(callback, seq);
        this.reverseControl = sender;
    }

    @Override
    public Object compute() {
        reverseControl.closeSocket();
        reverseControl.state = 1;
        reverseControl.initSocket();
        return null;
    }
}
