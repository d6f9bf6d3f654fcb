/*
 * The host's part: starts the stand-ins of stubs/ that a run of the app talks to (the backend on
 * the app's own host names, which stubs/hosts maps to this machine; the sign-in service over HTTPS,
 * whose certificate this JVM is made to trust).
 */
package host;

import stubs.backend.Backend;
import stubs.esb.SignIn;

public final class Stands {
    private Stands() {
    }

    public static void startAll() {
        Backend.start();
        SignIn.start();
        SignIn.trust();
    }
}
