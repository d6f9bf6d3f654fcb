package com.pelsavio.amway.boku.ui.receiver;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.AppRun;
import com.pelsavio.amway.boku.logic.db.VideoDBUtil;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.ui.activity.HomeActivity2;
import com.pelsavio.amway.boku.ui.activity.NetWorkChangeHintActivity;
import com.pelsavio.amway.boku.ui.activity.VideoOnLive;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.JpushEvent;
import com.pelsavio.amway_boku.R;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;
    private ShadowApplication shadowApp;
    private final Pushes pushes = new Pushes();

    public static class Pushes {
        final List<JpushEvent> events = new ArrayList<>();

        @Subscribe
        public void on(JpushEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() {
        AppRun.fresh();
        AppRun.backend();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        BusHolder.getBus().register(pushes);
    }

    @After
    public void tearDown() {
        BusHolder.getBus().unregister(pushes);
        NetworkChangeReceiver.currentSsid = null;
    }

    /** A push for the video, as the push SDK broadcasts it; returns the notification it makes. */
    private Notification push(int videoId) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE",
                "{\"videoid\":" + videoId + ",\"title\":\"Live\",\"notification\":\"On air: " + videoId + "\"}"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        AppRun.until(() -> shadowOf(manager).getNotification(videoId) != null && !pushes.events.isEmpty());
        return shadowOf(manager).getNotification(videoId);
    }

    private Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        Intent[] started = new Intent[1];
        AppRun.until(() -> (started[0] = shadowApp.getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void pushMakesANotificationAndPostsTheEvent() {
        Notification notification = push(107);

        assertEquals("On air: 107", shadowOf(notification).getContentText());
        assertEquals(107, pushes.events.get(0).getJpushBean().getVideoid());
    }

    @Test
    public void tapOpensTheLiveScreenOverHomeWhenTheRoomIsOn() throws Exception {
        // The last started comes first: the live screen, then the home screen under it.
        Intent live = tap(push(107));
        Intent home = shadowApp.getNextStartedActivity();

        assertEquals(HomeActivity2.class.getName(), home.getComponent().getClassName());
        assertEquals(VideoOnLive.class.getName(), live.getComponent().getClassName());
        assertEquals("107", live.getStringExtra("videoId"));
        assertEquals("http://app.example:8080/boku/live/room.html?id=107", live.getStringExtra("web_url"));
    }

    @Test
    public void anEarlierNotificationStillOpensItsOwnVideoAfterALaterPush() throws Exception {
        Notification first = push(107);
        push(101);

        Intent live = tap(first);
        assertEquals(VideoOnLive.class.getName(), live.getComponent().getClassName());
        assertEquals("107", live.getStringExtra("videoId"));
    }

    @Test
    public void tapOpensHomeWithThePushDialogWhenThereIsNoRoom() throws Exception {
        Intent home = tap(push(101));

        assertEquals(HomeActivity2.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("showJpushDialog", false));
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void leavingTheKnownWifiShowsTheHintOnce() {
        // Recorded by the splash screen on Wi-Fi; Robolectric's network is now mobile data.
        NetworkChangeReceiver.currentSsid = "\"office\"";
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.until(() -> true);

        Intent hint = shadowApp.getNextStartedActivity();
        assertEquals(NetWorkChangeHintActivity.class.getName(), hint.getComponent().getClassName());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.until(() -> true);
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void finishedSystemDownloadMarksTheVideoDownloadedWithItsDate() {
        VideoStatusModel status = new VideoStatusModel();
        status.setVideoId(101);
        status.setDownloadStatus(-2);
        status.save();
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse("http://media.example/video/sample101/sample101_HD.mp4?video_remark_id=101")).setTitle("Product basics");
        long id = downloads.enqueue(request);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        long before = System.currentTimeMillis();

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppRun.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals(-1L, VideoDBUtil.getStatus(101L).getDownloadStatus());
        assertNotNull(new Select().from(VideoStatusModel.class).where("videoId = ? and downloadDate >= ?", 101, before).executeSingle());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("\"Product basics\" has been downloaded.", toast.getText().toString());
    }
}
