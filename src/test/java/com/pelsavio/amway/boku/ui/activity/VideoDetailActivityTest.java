package com.pelsavio.amway.boku.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.pelsavio.amway.boku.AppRun;
import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.bean.PlaylistListEntity;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway_boku.R;
import com.player.PlayerSDKActivity3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.List;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VideoDetailActivity detail;

    @Before
    public void setUp() {
        AppRun.fresh();
        AppRun.backend();
        AppRun.catalogue();
    }

    /** Opens the video's detail screen as the home lists do. */
    private void open(int videoId) {
        detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(app, VideoDetailActivity.class).putExtra("videoId", videoId)).setup().get();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private Intent started() {
        Intent[] started = new Intent[1];
        AppRun.until(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the button's context menu and picks the entry shown as label. */
    private void choose(int buttonId, int label) {
        detail.findViewById(buttonId).performClick();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getTitle().toString().equals(app.getString(label))) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        AppRun.until(() -> true);
    }

    /** Does the action and returns the record of the name that it sent to the backend. */
    private static JsonObject sent(String name, Runnable action) {
        int before = Backend.start().records(name).size();
        action.run();
        AppRun.until(() -> Backend.start().records(name).size() > before);
        return Backend.start().records(name).get(before).getAsJsonObject();
    }

    @Test
    public void openShowsTheVideoAndATagSearchesForIt() {
        open(101);
        assertEquals("Product basics", text(R.id.title_text));
        assertEquals("About Product basics: a sample description.", text(R.id.detail_text));
        GridView tags = detail.findViewById(R.id.tags_grid_view);
        AppRun.until(() -> tags.getChildCount() == 2);
        assertEquals("basics", ((TextView) tags.getChildAt(1).findViewById(R.id.tag_text)).getText().toString());

        tags.getChildAt(1).findViewById(R.id.tag_text).performClick();
        Intent search = started();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("basics", search.getStringExtra("keyword"));
    }

    @Test
    public void playWithNoQualityShowsTheNoVideoToast() {
        VideoModel silent = VideoQueries.findVideo(102, app);
        silent.setSign(0);
        silent.save();
        open(102);
        detail.findViewById(R.id.detail_play_btn).performClick();
        AppRun.until(() -> true);
        assertEquals(app.getString(R.string.video_null_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** A signed-in user plays exam video 103 to its end and answers the quiz prompt: the page it opens. */
    private Intent answerTheQuiz() {
        AppRun.signIn(app);
        open(103);
        detail.findViewById(R.id.detail_play_btn).performClick();
        AppRun.until(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        IntentForResult play = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(PlayerSDKActivity3.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(99, play.requestCode);

        shadowOf(detail).receiveResult(play.intent, 99, null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.to_answer).performClick();
        return started();
    }

    @Test
    public void examVideoPlayedToItsEndOffersTheTrainingPage() {
        assertEquals(ApiConstants.trainingPageUrl + "?ada=12345678&videoCodeP=Product basics"
                + "&videoCodeC=Nutrition basics (exam)&videoCodeN=", answerTheQuiz().getStringExtra(HtmlActiviy.EXTRA_URL));
    }

    @Test
    public void trainingPageScriptOpensAVideoByTitleAndSavesAPicture() throws Exception {
        HtmlActiviy page = Robolectric.buildActivity(HtmlActiviy.class, answerTheQuiz()).setup().get();
        Object bokuApp = shadowOf((WebView) page.findViewById(R.id.video_webview)).getJavascriptInterface("BokuApp");
        // the gallery of the app's day (it keeps a picture's path, which Robolectric's newer media store refuses)
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(7); // the next picture gets id 8
        shadowOf(app.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 8), gallery);
        Method savePic = bokuApp.getClass().getMethod("savePic", String.class);
        savePic.setAccessible(true);
        savePic.invoke(bokuApp, "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4IScHRwzEcQCxYxBBO0tjggAAAABJRU5ErkJggg==");
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.size() > 0);

        Method playVideo = bokuApp.getClass().getMethod("playVideo", String.class);
        playVideo.setAccessible(true);
        playVideo.invoke(bokuApp, "Sales talk");
        AppRun.until(page::isFinishing);
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(102, video.getIntExtra("videoId", 0));
    }

    @Test
    public void qualityMenuSetsThePlayType() {
        open(102);
        choose(R.id.type_button, R.string.video_sd_mode);
        assertEquals(1, VideoQueries.findStatus(102).getPlayType());
        assertEquals(app.getString(R.string.video_sd_mode), text(R.id.type_button));

        choose(R.id.type_button, R.string.video_hd_mode);
        assertEquals(2, VideoQueries.findStatus(102).getPlayType());
        assertEquals(app.getString(R.string.video_hd_mode), text(R.id.type_button));
    }

    @Test
    public void downloadAsksFirstOnMobileDataNotOnWifiAndItsProgressShows() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("sd",
                Environment.getExternalStorageDirectory(), "sd", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        AppPrefs.getInstance(app).setVideoSdPath(MediaPaths.getVideosDir(app));
        open(101);

        choose(R.id.download_btn, R.string.video_sd_mode);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.net_2_3g), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> detail.findViewById(R.id.download_box).getVisibility() == View.VISIBLE);
        assertEquals(-2, VideoQueries.findStatus(101).getDownloadStatus());

        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        DownloadManager.Request request = shadowOf(downloads).getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertTrue(shadowOf(request).getUri().toString().contains("sample101"));
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setTotalSize(65536);
        shadowOf(request).setBytesSoFar(16384);
        ProgressBar progress = detail.findViewById(R.id.download_progress);
        AppRun.until(() -> progress.getProgress() == 25);

        AppRun.network(app, ConnectivityManager.TYPE_WIFI);
        open(102);
        choose(R.id.download_btn, R.string.video_sd_mode);
        AppRun.until(() -> detail.findViewById(R.id.download_box).getVisibility() == View.VISIBLE);
    }

    @Test
    public void favouriteTogglesLocallyAndAtTheBackend() {
        open(102);
        View fav = detail.findViewById(R.id.fav_btn);
        JsonObject faved = sent("insertFavorRecords", fav::performClick);
        assertEquals(app.getString(R.string.detail_faved), text(R.id.fav_btn));
        assertEquals(0, VideoQueries.findOrCreateFav(102, "").getOperation_type());
        assertEquals("102", faved.get("video_id").getAsString());
        assertEquals("0", faved.get("operation_type").getAsString());

        JsonObject unfaved = sent("insertFavorRecords", fav::performClick);
        assertEquals(app.getString(R.string.detail_fav), text(R.id.fav_btn));
        assertEquals(1, VideoQueries.findOrCreateFav(102, "").getOperation_type());
        assertEquals("1", unfaved.get("operation_type").getAsString());
    }

    @Test
    public void shareToWeChatReportsItMissing() {
        open(101);
        int shares = Backend.start().records("insertShareRecords").size();
        detail.findViewById(R.id.share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.share_grid_view) != null);
        GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid_view);
        AppRun.until(() -> targets.getChildCount() > 0);
        targets.performItemClick(targets.getChildAt(0), 0, 0);

        AppRun.until(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.wechat_client_inavailable), toast.getText().toString());
        assertEquals(shares, Backend.start().records("insertShareRecords").size());
    }

    @Test
    public void signedInUserAddsTheVideoToAPlaylist() {
        AppRun.signIn(app);
        PlaylistListEntity list = new PlaylistListEntity();
        list.setPlaylist_name("Morning");
        list.setList_sequence("1");
        list.save();
        open(101);
        detail.findViewById(R.id.addList_btn).performClick();
        ListView lists = detail.findViewById(R.id.lv_playList);
        AppRun.until(() -> lists.getChildCount() > 1);

        JsonObject record = sent("insertPlayListDetailRecords", () -> lists.performItemClick(lists.getChildAt(0), 0, 0));
        List<PlaylistDetailList> saved = new Select().from(PlaylistDetailList.class).where("playlist_name = ?", "Morning").execute();
        assertEquals(1, saved.size());
        assertEquals("101", saved.get(0).getVideo_id());
        assertEquals("Morning", record.get("playlist_name").getAsString());
        assertEquals("101", record.get("video_id").getAsString());
    }

    @Test
    public void labelsAreAddedAndDeletedAtTheBackend() {
        AppRun.signIn(app);
        // the screen's query for the user's labels, answered before the new one is sent
        assertEquals("12345678", sent("queryMyLabelRecords", () -> open(101)).get("ada").getAsString());
        AppRun.until(() -> true);
        ViewGroup labels = detail.findViewById(R.id.labelViewGroup);
        int shown = labels.getChildCount();

        detail.findViewById(R.id.label_add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("to rewatch");
        JsonObject insert = sent("insertMyLabelRecords", () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("to rewatch", insert.get("label_str").getAsString());
        assertEquals("101", insert.get("video_id").getAsString());
        View label = labels.getChildAt(shown);
        assertEquals("to rewatch", ((TextView) label.findViewById(R.id.label_tv)).getText().toString());

        detail.findViewById(R.id.label_dels).performClick();
        JsonObject delete = sent("deleteMyLabelRecords", () -> label.findViewById(R.id.label_del).performClick());
        assertEquals(-1, labels.indexOfChild(label));
        assertEquals("to rewatch", delete.get("label_str").getAsString());
        assertEquals("12345678", delete.get("ada").getAsString());
    }
}
