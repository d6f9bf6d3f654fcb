package com.vr.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;

import com.asha.vrlib.MDVRLibrary;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway_boku.R;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the 360° player screen: it shows the player's layout (a GL view for the picture, the
 * controls and a busy indicator) that VideoPlayerActivity fills in.
 */
public abstract class MD360PlayerActivity extends Activity {

    protected GLSurfaceView glSurfaceView;
    private MDVRLibrary vrLibrary;

    /** Builds the VR library on glSurfaceView; called once from onCreate. */
    protected abstract MDVRLibrary createVRLibrary();

    public MDVRLibrary getVRLibrary() {
        return vrLibrary;
    }

    /**
     * Opens the 360° player on one video, or on a playlist at a position with a play mode. The
     * status row is not handed on: the player reads its own.
     */
    public static void startVideo(Context context, VideoModel videoModel, VideoStatusModel statusModel,
                                  List<PlaylistDetailList> playlist, int position, int playMode) {
        // Named as a string, like other screens started by name, so this base builds on its own.
        Intent intent = new Intent().setClassName(context, "com.vr.videoplayer.VideoPlayerActivity");
        intent.putExtra("videoModel", videoModel);
        intent.putExtra("playlistDetailListList", (Serializable) playlist);
        intent.putExtra("playPosition", position);
        intent.putExtra("playMode", playMode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md360_player);
        glSurfaceView = (GLSurfaceView) findViewById(R.id.gl_view);
        vrLibrary = createVRLibrary();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vrLibrary.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        vrLibrary.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vrLibrary.onDestroy();
    }

    /** Hides the busy indicator once the video is ready. */
    public void cancelBusy() {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }
}
