// Stand-in for the ExoPlayer wrapper's VideoSurfaceView (com.exo.videoplayer): the SurfaceView that
// a VideoPlayer draws into.
package com.exo.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
