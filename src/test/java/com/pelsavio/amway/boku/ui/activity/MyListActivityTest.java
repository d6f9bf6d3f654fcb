package com.pelsavio.amway.boku.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelsavio.amway.boku.AppRun;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.FavModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.ui.activity.MyListActivity.ListType;
import com.pelsavio.amway.boku.ui.adapter.DeleteVideoAdapter;
import com.pelsavio.amway.boku.ui.adapter.VideoGridAdapter;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.DownloadInfoEvent;
import com.pelsavio.amway.boku.ui.service.UserAnalysisService;
import com.pelsavio.amway_boku.R;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyListActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Events events = new Events();
    private ActivityController<MyListActivity> controller;
    private MyListActivity list;

    /** What the screens post on the bus. */
    public static class Events {
        final List<DownloadInfoEvent> downloads = new ArrayList<>();

        @Subscribe
        public void download(DownloadInfoEvent event) {
            downloads.add(event);
        }
    }

    @Before
    public void setUp() {
        AppRun.fresh();
        AppRun.backend();
        AppRun.catalogue();
        BusHolder.getBus().register(events);
    }

    @After
    public void tearDown() {
        BusHolder.getBus().unregister(events);
        if (controller != null) controller.pause().stop().destroy();
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(MyListActivity.class, intent).setup();
        list = controller.get();
        settle();
    }

    private void open(ListType type) {
        open(new Intent().putExtra("type", type));
    }

    private void settle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private GridView grid() {
        return list.findViewById(R.id.grid_view);
    }

    private List<Integer> shown() {
        VideoGridAdapter adapter = (VideoGridAdapter) grid().getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) ids.add(adapter.getVideo(i).getVideoId());
        return ids;
    }

    private void tapRow(int position) {
        grid().performItemClick(grid().getChildAt(position), position, position);
        settle();
    }

    private String title() {
        return ((TextView) list.findViewById(R.id.title_text)).getText().toString();
    }

    /** A favourite as the detail screen's favourite button saves it (no one signed in). */
    private void favourite(int videoId) {
        FavModel fav = VideoQueries.findOrCreateFav(videoId, "");
        fav.setOperation_type(0);
        fav.setLocal_time(System.currentTimeMillis() + "");
        fav.save();
    }

    @Test
    public void historyListsAPlayedVideoAndATapOpensIt() {
        VideoQueries.findOrCreateStatus(VideoQueries.findVideo(104, app));
        VideoQueries.updatePlayDate(104);
        open(ListType.HISTORY);

        assertEquals(app.getString(R.string.history_title), title());
        assertEquals(List.of(104), shown());
        tapRow(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("videoId", 0));
    }

    @Test
    public void favouritesListTheFavouriteVideoWithTheDeleteButton() {
        favourite(101);
        open(ListType.FAVOR);

        assertEquals(app.getString(R.string.favor_title), title());
        assertEquals(List.of(101), shown());
        assertEquals(View.VISIBLE, list.findViewById(R.id.delete_btn).getVisibility());
    }

    @Test
    public void deleteModeTakesATappedFavouriteOffAndBackLeavesTheModeFirst() {
        favourite(101);
        favourite(102);
        open(ListType.FAVOR);
        View delete = list.findViewById(R.id.delete_btn);
        DeleteVideoAdapter adapter = (DeleteVideoAdapter) grid().getAdapter();

        delete.performClick();
        assertTrue(adapter.isDeleteMode());
        assertFalse(list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(adapter.isDeleteMode());
        assertFalse(list.isFinishing());

        delete.performClick();
        int first = shown().get(0);
        tapRow(0);
        assertEquals(1, shown().size());
        assertFalse(shown().contains(first));
        assertEquals(View.VISIBLE, delete.getVisibility());
        tapRow(0);

        assertEquals(List.of(), shown());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(List.of(), VideoQueries.findFavoriteVideos(app, 0L));
    }

    /** A mounted storage card that downloads go to. */
    private void mountCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("sd",
                Environment.getExternalStorageDirectory(), "sd", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        AppPrefs.getInstance(app).setVideoSdPath(MediaPaths.getVideosDir(app));
    }

    @Test
    public void pausedDownloadResumesOnMobileDataAfterAskingToAFileWithProgressAndIsDeletedWithItsRow() {
        mountCard();
        VideoStatusModel status = VideoQueries.findOrCreateStatus(VideoQueries.findVideo(101, app));
        status.setDownloadType(1);
        status.setDownloadStatus(-3L);
        status.save();
        File file = new File(MediaPaths.getVideosDir(app) + MediaPaths.buildPathSuffix("sample101", false));

        open(ListType.DOWNLOAD);
        assertEquals(List.of(101), shown());
        tapRow(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.net_2_3g), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> events.downloads.stream().anyMatch(DownloadInfoEvent::isSuccess));

        assertTrue(events.downloads.stream().anyMatch(e -> e.getVideoId() == 101 && e.getTotal() == 65536 && e.getCurrent() == 65536));
        assertEquals(65536, file.length());
        assertEquals(-1L, VideoQueries.findStatus(101).getDownloadStatus());
        assertEquals(View.GONE, grid().getChildAt(0).findViewById(R.id.download_status_layout).getVisibility());

        list.findViewById(R.id.delete_btn).performClick();
        tapRow(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertFalse(file.exists());
        assertEquals(List.of(), shown());
        assertEquals(0L, VideoQueries.findStatus(101).getDownloadStatus());
    }

    @Test
    public void appStartResumesUnfinishedDownloadsAndSkipsOneWhoseVideoIsGone() {
        mountCard();
        VideoStatusModel gone = new VideoStatusModel();
        gone.setVideoId(999);
        gone.setDownloadStatus(-2L);
        gone.save();
        VideoStatusModel status = VideoQueries.findOrCreateStatus(VideoQueries.findVideo(101, app));
        status.setDownloadType(1);
        status.setDownloadStatus(-2L);
        status.save();

        // As the application starts it on every launch.
        Robolectric.buildService(UserAnalysisService.class).create().startCommand(0, 1);
        AppRun.until(() -> events.downloads.stream().anyMatch(DownloadInfoEvent::isSuccess));

        assertEquals(-1L, VideoQueries.findStatus(101).getDownloadStatus());
    }

    @Test
    public void topicListsItsVideosUnderItsTitleWithoutDeleteButton() {
        open(new Intent().putExtra("type", ListType.TOPIC).putExtra("topicId", 105).putExtra("title", "Starter topic"));

        assertEquals("Starter topic", title());
        assertEquals(List.of(102, 103), shown());
        assertEquals(View.GONE, list.findViewById(R.id.delete_btn).getVisibility());
    }
}
