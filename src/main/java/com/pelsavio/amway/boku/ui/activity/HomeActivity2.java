package com.pelsavio.amway.boku.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.ui.bus.event.ToggleMenuEvent;
import com.pelsavio.amway.boku.ui.event.VideoPlayEvent;
import com.pelsavio.amway.boku.ui.fragment.HomeContentFragment;
import com.pelsavio.amway.boku.ui.fragment.HomeMenuFragment;
import com.pelsavio.amway.boku.ui.service.MusicService;
import com.pelsavio.amway_boku.R;
import com.squareup.otto.Subscribe;

import java.io.Serializable;

/**
 * The home screen the splash screen opens: HomeContentFragment as the content and
 * HomeMenuFragment as the nav menu of a SlidingMenu on the left. The content's menu button posts
 * ToggleMenuEvent; the music bar's play/pause/close post VideoPlayEvent, which become MusicService
 * commands here. A push whose live video could not be opened starts this screen with
 * "showJpushDialog".
 */
public class HomeActivity2 extends BaseFragmentActivity {

    private static final String EXTRA_SHOW_JPUSH_DIALOG = "showJpushDialog";

    private SlidingMenu slidingMenu;
    private HomeContentFragment homeContentFragment;
    private HomeMenuFragment homeMenuFragment;
    private Dialog jpushDialog;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home2);

        slidingMenu = new SlidingMenu(this);
        slidingMenu.setId(R.id.slidingmenumain);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_listoffset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.activity_home_menu_frame);

        // The questionnaire is offered on start; the fragment shows it only once per questionnaire.
        homeContentFragment = HomeContentFragment.newInstance(true);
        homeMenuFragment = new HomeMenuFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.home2_content, homeContentFragment);
        ft.replace(R.id.menu_frame, homeMenuFragment);
        ft.commit();
    }

    @Override
    protected void onLayoutReady() {
        showJpushDialogIfAsked(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showJpushDialogIfAsked(intent);
    }

    private void showJpushDialogIfAsked(Intent intent) {
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_JPUSH_DIALOG, false)) {
            showJpushDialog();
        }
    }

    // The "live unavailable" dialog: closed only by its button.
    private void showJpushDialog() {
        if (jpushDialog == null) {
            jpushDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_jpush, null);
            view.findViewById(R.id.cancel_btn).setOnClickListener(v -> jpushDialog.dismiss());
            jpushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            jpushDialog.setCancelable(false);
            jpushDialog.setCanceledOnTouchOutside(false);
            jpushDialog.setContentView(view);
        }
        jpushDialog.show();
    }

    @Subscribe
    public void toggleMenu(ToggleMenuEvent event) {
        slidingMenu.toggle();
    }

    /**
     * The music bar's buttons: play sends the video as the other audio screens do (local file when
     * downloaded, else the stream, with its topic as the play list), pause and stop the command.
     */
    @Subscribe
    public void playMusic(VideoPlayEvent event) {
        VideoModel video = event.getVideo();
        Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent.setPackage(getPackageName());
        switch (event.getService()) {
            case RECEIVER_PLAY: {
                if (video == null) {
                    return;
                }
                VideoStatusModel status = VideoQueries.findOrCreateStatus(video);
                String path = MediaPaths.findLocalPath(getApplicationContext(), video.getTitleUpload(), true);
                if (TextUtils.isEmpty(path)) {
                    path = MediaPaths.findLocalPath(getApplicationContext(), video.getTitleUpload(), false);
                }
                intent.putExtra("play_status", MusicService.PlayCommand.PLAY);
                if (!TextUtils.isEmpty(path) && status.getDownloadStatus() == -1L) {
                    intent.putExtra("music_url", path);
                } else {
                    intent.putExtra("music_url", MediaPaths.getVideoShareUrl(video, 0));
                }
                intent.putExtra("music_title", video.getTitle());
                intent.putExtra("video_id", video.getVideoId());
                intent.putExtra("music_type", status.getPlayType());
                intent.putExtra("video_list",
                        (Serializable) VideoQueries.findVideosByTopic(video.gettId(), getApplicationContext()));
                break;
            }
            case RECEIVER_PAUSE:
                intent.putExtra("play_status", MusicService.PlayCommand.PAUSE);
                if (video != null) {
                    intent.putExtra("video_id", video.getVideoId());
                    intent.putExtra("music_type", VideoQueries.findOrCreateStatus(video).getPlayType());
                }
                break;
            case RECEIVER_STOP:
                intent.putExtra("play_status", MusicService.PlayCommand.STOP);
                break;
            default:
                return;
        }
        getApplicationContext().startService(intent);
    }

    @Override
    public void onBackPressed() {
        if (slidingMenu.isMenuShowing()) {
            if (homeMenuFragment.isInSubMenu()) {
                homeMenuFragment.goBack();
            } else {
                slidingMenu.showContent();
            }
            return;
        }
        if (homeContentFragment.dismissHelp()) {
            return;
        }
        super.onBackPressed();
    }
}
