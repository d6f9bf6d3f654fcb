package com.hpplay.mirr.mirr;

import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a long toast saying root is needed, using the context reachable through the owning
 * EncoderThread's outer object.
 */
class RootToastThread extends Thread {
    final ScreenCastThread.EncoderThread owner;

    RootToastThread(ScreenCastThread.EncoderThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Toast needs a Looper on the calling thread, and a plain Thread has none until prepare is
        // called, then loop processes the toast's messages.
        Looper.prepare();
        Toast.makeText(this.owner.outer.context, "Root Needed,Otherwise Owner Display Only Casted!", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
