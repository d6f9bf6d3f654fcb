// Stand-in for desugar's runtime ThrowableExtension: the helper that desugared code calls in place of
// Throwable methods; only printStackTrace is called here, and it hands on to the Throwable itself.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
