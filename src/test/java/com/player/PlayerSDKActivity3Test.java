package com.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelsavio.amway.boku.AppRun;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.ui.activity.LoginActivity;
import com.pelsavio.amway.boku.ui.activity.VideoDetailActivity;
import com.pelsavio.amway.boku.ui.activity.VideoOnLive;
import com.pelsavio.amway_boku.R;
import com.vr.videoplayer.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerSDKActivity3Test {
    private static final String MEDIA = "http://media.example/video/";
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<ActivityController<?>> shown = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        AppRun.fresh();
        AppRun.backend();
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (int id : new int[]{101, 106}) {
            String url = MEDIA + "sample" + id + "/sample" + id + "?video_remark_id=" + id;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(600000, 100));
        }
        AppRun.catalogue();
    }

    /** The bus outlives the test: the screens left open leave it as the app does. */
    @After
    public void tearDown() {
        while (!shown.isEmpty()) leave(shown.get(0));
    }

    private <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller;
    }

    private void leave(ActivityController<?> controller) {
        shown.remove(controller);
        controller.pause().stop().destroy();
    }

    /** Taps play on the video's detail screen and returns what it starts. */
    private Intent playFromDetail(int videoId) {
        VideoDetailActivity detail = show(VideoDetailActivity.class,
                new Intent(app, VideoDetailActivity.class).putExtra("videoId", videoId)).get();
        detail.findViewById(R.id.detail_play_btn).performClick();
        Intent[] started = new Intent[1];
        AppRun.until(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Robolectric makes no surface: the player's view gets its surface as a device would give it. */
    private MediaPlayer playOnSurface(Activity player) {
        giveSurface(((PlayFramelayout) player.findViewById(R.id.surface_view)).getChildAt(0));
        return started();
    }

    private static void giveSurface(View view) {
        SurfaceView surface = (SurfaceView) view;
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** The player that began playing (the first-use help may have paused it at once). */
    private MediaPlayer started() {
        AppRun.until(() -> !players.isEmpty() && (shadowOf(last()).getState() == State.STARTED || shadowOf(last()).getState() == State.PAUSED));
        return last();
    }

    /** Off Wi-Fi the player asks before streaming; OK plays. */
    private static void confirmMobileData() {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_2_3g), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> true);
    }

    private MediaPlayer last() {
        return players.get(players.size() - 1);
    }

    private JsonObject nextRecord(String name, int before) {
        AppRun.until(() -> Backend.start().records(name).size() > before);
        JsonArray records = Backend.start().records(name);
        return records.get(records.size() - 1).getAsJsonObject();
    }

    @Test
    public void detailPlaysTheVideoStreamOnMobileDataAfterAskingAndLeavingSavesThePosition() {
        Intent intent = playFromDetail(101);
        assertEquals(PlayerSDKActivity3.class.getName(), intent.getComponent().getClassName());
        ActivityController<PlayerSDKActivity3> controller = show(PlayerSDKActivity3.class, intent);
        PlayerSDKActivity3 player = controller.get();
        confirmMobileData();
        MediaPlayer media = playOnSurface(player);
        assertEquals(DataSource.toDataSource(MEDIA + "sample101/sample101?video_remark_id=101"), shadowOf(media).getDataSource());

        // The first play pauses under the gesture help; tapping it plays on.
        View help = player.findViewById(R.id.help_view);
        AppRun.until(() -> help.getVisibility() == View.VISIBLE);
        assertFalse(media.isPlaying());
        help.performClick();
        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        AppRun.until(() -> seekBar.getProgress() >= 3000);
        assertEquals(600000, seekBar.getMax());
        assertEquals(101, VideoQueries.findRecentlyPlayed(app).get(0).getVideoId());

        int before = Backend.start().records("insertViewRecords").size();
        player.onBackPressed();
        leave(controller);
        JsonObject record = nextRecord("insertViewRecords", before);
        assertEquals("101", record.get("video_id").getAsString());
        assertTrue(record.get("play_time").getAsString().compareTo("00:00:03") >= 0);
        // The position is kept for home's last-played hint.
        assertTrue(AppPrefs.getInstance(app).getPlayInfo().startsWith("101--"));
    }

    @Test
    public void aVideoThatFailsClosesThePlayerWithoutReportingANormalEnd() {
        AppRun.network(app, ConnectivityManager.TYPE_WIFI);
        PlayerSDKActivity3 player = show(PlayerSDKActivity3.class, playFromDetail(101)).get();
        MediaPlayer media = playOnSurface(player);

        shadowOf(media).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        assertTrue(player.isFinishing());
        // 99 tells the detail screen that the video played to its end (it then offers the quiz).
        assertNotEquals(99, shadowOf(player).getResultCode());
    }

    @Test
    public void savedPositionResumesOnWifiWithAnOfferToReplay() {
        AppRun.network(app, ConnectivityManager.TYPE_WIFI);
        VideoModel video = VideoQueries.findVideo(101, app);
        AppPrefs.getInstance(app).setPlayInfo(101, 30000, app);
        // As the home screen's play record opens it.
        Intent intent = new Intent(app, PlayerSDKActivity2.class).putExtra("videoModel", video)
                .putExtra("statusModel", VideoQueries.findOrCreateStatus(video)).putExtra("play_duration", 30000);
        PlayerSDKActivity2 player = show(PlayerSDKActivity2.class, intent).get();
        MediaPlayer media = playOnSurface(player);

        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View offer = ShadowDialog.getLatestDialog().findViewById(R.id.re_play_btn);
        assertEquals("上次观看至 0:30", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
        assertTrue(media.getCurrentPosition() >= 30000);
        assertEquals("", AppPrefs.getInstance(app).getPlayInfo());

        offer.performClick();
        AppRun.until(() -> media.getCurrentPosition() < 30000);
    }

    @Test
    public void vrVideoOpensThe360PlayerOnItsStreamWhoseTimeMovesAndOneTapPauses() {
        Intent intent = playFromDetail(106);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerActivity vr = show(VideoPlayerActivity.class, intent).get();
        confirmMobileData();
        giveSurface(vr.findViewById(R.id.gl_view));

        MediaPlayer media = started();
        assertEquals(DataSource.toDataSource(MEDIA + "sample106/sample106?video_remark_id=106"), shadowOf(media).getDataSource());
        assertEquals(View.GONE, vr.findViewById(R.id.progress).getVisibility());
        View help = vr.findViewById(R.id.help_view);
        AppRun.until(() -> help.getVisibility() == View.VISIBLE);
        help.performClick();
        TextView time = vr.findViewById(R.id.video_play_time);
        AppRun.until(() -> time.getText().toString().equals("00:00:02/00:10:00"));
        vr.findViewById(R.id.play_btn).performClick();
        assertFalse(media.isPlaying());
    }

    @Test
    public void liveAsksSignedOutUsersToSignIn() {
        VideoOnLive live = show(VideoOnLive.class, liveIntent()).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(live::isFinishing);

        assertEquals(LoginActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveShowsTheLivePageToSignedInUsersAndCountsTheViewer() {
        AppRun.signIn(app);
        int before = Backend.start().records("live_ststc").size();
        ActivityController<VideoOnLive> controller = show(VideoOnLive.class, liveIntent());

        WebView page = controller.get().findViewById(R.id.video_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://app.example:8080/boku/live/room.html?id=107&w="));
        JsonObject start = nextRecord("live_ststc", before);
        assertEquals("1", start.get("type").getAsString());
        assertEquals("107", start.get("v_id").getAsString());

        leave(controller);
        assertEquals("-1", nextRecord("live_ststc", before + 1).get("type").getAsString());
    }

    @Test
    public void backOnTheLivePageAsksBeforeLeaving() {
        AppRun.signIn(app);
        VideoOnLive live = show(VideoOnLive.class, liveIntent()).get();

        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertFalse(live.isFinishing());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要退出直播吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(live::isFinishing);
    }

    /** As the home list opens a live video. */
    private Intent liveIntent() {
        return new Intent(app, VideoOnLive.class).putExtra("videoId", "107")
                .putExtra("web_url", "http://app.example:8080/boku/live/room.html?id=107");
    }
}
