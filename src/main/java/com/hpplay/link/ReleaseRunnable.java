/*
 * Runs Util2.prepareServer() as a Runnable task, catching any Exception so a failure prints its
 * stack trace instead of escaping run() and ending the thread.
 */
package com.hpplay.link;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.util.Util2;

class ReleaseRunnable implements Runnable {
    final HpplayLinkControl controller;

    ReleaseRunnable(HpplayLinkControl sender) {
        this.controller = sender;
    }

    @Override
    public void run() {
        try {
            Util2.prepareServer();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
