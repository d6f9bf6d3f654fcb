/*
 * The host's part: starts the stand-ins of stubs/ that a run of the app talks to (the backend on
 * the app's own host names, which stubs/hosts maps to this machine; the sign-in service over HTTPS,
 * whose certificate this JVM is made to trust). With -Dtv=true also a TV on this machine that the
 * cast button finds over mDNS (stubs/server/stubs/tv); the app's own key leaves casting off.
 */
package host;

import stubs.backend.Backend;
import stubs.esb.SignIn;
import stubs.tv.TvReceiver;

public final class Stands {
    private Stands() {
    }

    public static void startAll() {
        Backend.start();
        SignIn.start();
        SignIn.trust();
        if (Boolean.getBoolean("tv")) {
            TvReceiver.start();
        }
    }
}
