// Stand-in for the ExoPlayer wrapper's ExoMediaSourceFactory (com.exo.videoplayer): the media a
// VideoPlayer plays, a local path or an http(s) URL, fetched with the app's user agent.
package com.exo.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Collections;

public class ExoMediaSourceFactory {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExoMediaSourceFactory(Context context, String userAgent, Uri uri) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.uri = uri;
    }

    void setDataSource(MediaPlayer player) throws IOException {
        player.setDataSource(context, uri, Collections.singletonMap("User-Agent", userAgent));
    }
}
