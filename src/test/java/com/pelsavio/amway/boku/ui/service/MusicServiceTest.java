package com.pelsavio.amway.boku.ui.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelsavio.amway.boku.AppRun;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.ui.activity.MusicPlayActivity;
import com.pelsavio.amway.boku.ui.activity.VideoDetailActivity;
import com.pelsavio.amway_boku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private static final String URL_104 = "http://media.example/video/sample104/sample104";
    private Application app;
    private ShadowApplication shadowApp;
    private NotificationManager notifications;
    private VideoDetailActivity detail;
    private ServiceController<MusicService> service;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        AppRun.fresh();
        AppRun.catalogue();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        notifications = app.getSystemService(NotificationManager.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_104), new ShadowMediaPlayer.MediaInfo(180000, 200));
    }

    @After
    public void tearDown() {
        // Screens leave the shared bus, the player its looper.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The next service start the screens asked for with the given command (others are skipped). */
    private Intent started(MusicService.PlayCommand command) {
        for (Intent i = shadowApp.getNextStartedService(); i != null; i = shadowApp.getNextStartedService()) {
            if (i.getSerializableExtra("play_status") == command) return i;
        }
        throw new AssertionError("no " + command + " sent");
    }

    /** Opens video 104's detail screen, taps listen and runs the service on what the screen sent. */
    private Intent listen() {
        detail = open(VideoDetailActivity.class, new Intent().putExtra("videoId", 104));
        detail.findViewById(R.id.video_listen_btn).performClick();
        Intent play = started(MusicService.PlayCommand.PLAY);
        service = Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
        AppRun.until(() -> detail.findViewById(R.id.audio_pro_box).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.video_listen_btn).isSelected() && shadowOf(notifications).getNotification(999999990) != null);
        return play;
    }

    @Test
    public void listenPlaysTheAudioVideoAndTheScreenShowsPlaying() {
        Intent play = listen();

        assertEquals(URL_104, play.getStringExtra("music_url"));
        assertEquals(104, play.getIntExtra("video_id", 0));
        assertTrue(AppPrefs.getInstance(app).isPlayAudio());
        // The progress ticks reach the screen's time labels.
        TextView total = detail.findViewById(R.id.total_time_text);
        AppRun.until(() -> total.getText().length() > 0);
    }

    @Test
    public void leavingTheDetailScreenWhileListeningStopsItsPlayingAnimation() {
        listen();
        View button = detail.findViewById(R.id.video_listen_btn);
        screens.remove(0).pause().stop().destroy();
        Drawable left = button.getBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(left, button.getBackground());
    }

    @Test
    public void nextAndPreviousStepThroughTheTopicWithFirstAndLastToasts() {
        MusicPlayActivity music = open(MusicPlayActivity.class, new Intent().putExtra("videoModel", VideoQueries.findVideo(108, app)));
        TextView title = music.findViewById(R.id.title_tv);

        music.findViewById(R.id.last_btn).performClick();
        Intent previous = started(MusicService.PlayCommand.PLAY);
        assertEquals(104, previous.getIntExtra("video_id", 0));
        assertEquals(URL_104, previous.getStringExtra("music_url"));
        assertEquals("Morning share (audio)", title.getText().toString());
        music.findViewById(R.id.last_btn).performClick();
        assertEquals("已经是第一集", ShadowToast.getTextOfLatestToast());

        music.findViewById(R.id.next_btn).performClick();
        assertEquals(108, started(MusicService.PlayCommand.PLAY).getIntExtra("video_id", 0));
        music.findViewById(R.id.next_btn).performClick();
        assertEquals("已经是最后一集", ShadowToast.getTextOfLatestToast());
        // After the last-episode toast, previous steps back from the last item.
        music.findViewById(R.id.last_btn).performClick();
        assertEquals(104, started(MusicService.PlayCommand.PLAY).getIntExtra("video_id", 0));
    }

    @Test
    public void theTopicsListLeavesRoomBelowEachRowForItsDivider() {
        MusicPlayActivity music = open(MusicPlayActivity.class, new Intent().putExtra("videoModel", VideoQueries.findVideo(108, app)));
        RecyclerView list = music.findViewById(R.id.recyclerView);
        AppRun.until(() -> list.getChildCount() > 1);

        View first = list.getChildAt(0);
        assertEquals(list.getWidth() - list.getPaddingRight(), first.getRight());
        assertTrue(list.getChildAt(1).getTop() > first.getBottom());
    }

    @Test
    public void listDownloadAsksFirstOnMobileData() {
        MusicPlayActivity music = open(MusicPlayActivity.class, new Intent().putExtra("videoModel", VideoQueries.findVideo(108, app)));
        RecyclerView list = music.findViewById(R.id.recyclerView);
        AppRun.until(() -> list.getChildCount() > 0);

        list.getChildAt(0).findViewById(R.id.download_btn).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content_dialog);
        assertEquals(app.getString(R.string.net_2_3g), message.getText().toString());
    }

    @Test
    public void notificationStopEndsPlayback() {
        listen();
        Notification shown = shadowOf(notifications).getNotification(999999990);
        View buttons = shown.contentView.apply(app, new FrameLayout(app));

        buttons.findViewById(R.id.cancel_btn).performClick();
        service.get().onStartCommand(started(MusicService.PlayCommand.STOP), 0, 2);

        assertNull(shadowOf(notifications).getNotification(999999990));
        assertFalse(AppPrefs.getInstance(app).isPlayAudio());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void notificationTapOpensTheVideoThroughNotificationReceiver() throws Exception {
        listen();

        shadowOf(notifications).getNotification(999999990).contentIntent.send();
        Intent[] opened = new Intent[1];
        AppRun.until(() -> (opened[0] = shadowApp.getNextStartedActivity()) != null);

        assertEquals(VideoDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(104, opened[0].getIntExtra("videoId", 0));
        assertTrue(detail.isFinishing());
    }
}
