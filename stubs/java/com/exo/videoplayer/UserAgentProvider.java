// Stand-in for the ExoPlayer wrapper's UserAgentProvider (com.exo.videoplayer): the user agent
// that the player sends, "<app name>/<version> (Linux;Android <release>)".
package com.exo.videoplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class UserAgentProvider {

    private UserAgentProvider() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
