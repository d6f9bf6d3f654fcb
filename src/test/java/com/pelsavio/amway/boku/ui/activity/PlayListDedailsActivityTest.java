package com.pelsavio.amway.boku.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelsavio.amway.boku.AppRun;
import com.pelsavio.amway.boku.logic.model.Playlist;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.ui.adapter.PlaylistDetailAdapter;
import com.pelsavio.amway_boku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import stubs.backend.Backend;
import stubs.esb.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playlists: the chooser in the right menu, a list's own screen, and their download at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayListDedailsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppRun.fresh();
        AppRun.backend();
        AppRun.catalogue();
        AppRun.signIn(app);
        SignIn.trust();
    }

    /** Does the action and returns the last record of the name that it sent to the backend. */
    private static JsonObject sent(String name, Runnable action) {
        int before = Backend.start().records(name).size();
        action.run();
        AppRun.until(() -> Backend.start().records(name).size() > before);
        return Backend.start().records(name).get(Backend.start().records(name).size() - 1).getAsJsonObject();
    }

    /** Checks the record's fields, given as key, value, key, value ... */
    private static void has(JsonObject record, String... fields) {
        for (int i = 0; i < fields.length; i += 2) assertEquals(fields[i], fields[i + 1], record.get(fields[i]).getAsString());
    }

    private VideoDetailActivity videoDetail(int videoId) {
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(app, VideoDetailActivity.class).putExtra("videoId", videoId)).setup().get();
        detail.findViewById(R.id.addList_btn).performClick();
        return detail;
    }

    /** The chooser's rows once laid out; the last is the "new list" footer. */
    private static ListView chooser(Activity host) {
        ListView lists = host.findViewById(R.id.lv_playList);
        AppRun.until(() -> lists.getChildCount() == lists.getCount());
        return lists;
    }

    /** Types the name into the footer's dialog and confirms it; returns the dialog. */
    private static AlertDialog create(Activity host, String name) {
        ListView lists = chooser(host);
        lists.getChildAt(lists.getChildCount() - 1).findViewById(R.id.tv_plist).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static void pick(Activity host, String name) {
        ListView lists = chooser(host);
        for (int i = 0; i < lists.getCount() - 1; i++) {
            TextView row = lists.getChildAt(i).findViewById(R.id.edit_playlist_item);
            if (name.equals(row.getText().toString())) lists.performItemClick(lists.getChildAt(i), i, i);
        }
    }

    /** Makes the list in a chooser and adds the videos to it from their detail screens, as a user does. */
    private void seed(String list, int... videoIds) {
        sent("insertPlayListRecords", () -> create(videoDetail(101), list));
        for (int id : videoIds) sent("insertPlayListDetailRecords", () -> pick(videoDetail(id), list));
    }

    /** Opens the list's screen with the extras that PlayListActivity puts. */
    private PlayListDedailsActivity details(String list, String playMode) {
        return Robolectric.buildActivity(PlayListDedailsActivity.class, new Intent(app, PlayListDedailsActivity.class)
                .putExtra("playlistPosition", 0).putExtra("playlistName", list).putExtra("playMode", playMode)).setup().get();
    }

    /** The screen's edit button (the chooser behind it has one of the same id). */
    private static View edit(PlayListDedailsActivity screen) {
        return ((View) screen.findViewById(R.id.back_btn).getParent()).findViewById(R.id.redact_btn);
    }

    private static Playlist playlist(String name) {
        return new Select().from(Playlist.class).where("playlist_name = ?", name).executeSingle();
    }

    /** The list's video ids by their stored sequence. */
    private static List<String> videos(String list) {
        List<PlaylistDetailList> rows = new Select().from(PlaylistDetailList.class).where("playlist_name = ?", list).execute();
        rows.sort(Comparator.comparingLong(row -> Long.parseLong(row.getVideo_sequence())));
        return rows.stream().map(PlaylistDetailList::getVideo_id).collect(Collectors.toList());
    }

    /** The video ids in the order the screen shows them. */
    private static List<String> shown(ListView list) {
        List<PlaylistDetailList> rows = ((PlaylistDetailAdapter) list.getAdapter()).getDetails();
        return rows.stream().map(PlaylistDetailList::getVideo_id).collect(Collectors.toList());
    }

    /** Wipes the local playlists and signs in again: the list comes back from the backend with its videos. */
    private static void signInAgain(String list, String... videoIds) {
        new Delete().from(PlaylistDetailList.class).execute();
        new Delete().from(Playlist.class).execute();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name_text)).setText("12345678");
        ((EditText) login.findViewById(R.id.user_pwd_text)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        AppRun.until(() -> playlist(list) != null && videos(list).size() == videoIds.length);
        assertEquals("12345678", playlist(list).getAda());
        assertEquals(List.of(videoIds), videos(list));
    }

    /** Long-presses the row, moves it over the other row and lets it go. */
    private static void drag(ListView list, int from, int to) {
        View row = list.getChildAt(from), target = list.getChildAt(to);
        float y = row.getTop() + row.getHeight() / 2f, toY = target.getTop() + target.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        row.performLongClick();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void chooserMakesAListOnceTakesAVideoOnceAndRenamesTheList() {
        VideoDetailActivity detail = videoDetail(101);
        has(sent("insertPlayListRecords", () -> create(detail, "Morning")), "playlist_name", "Morning", "list_sequence", "1");
        // a second list of that name is refused, its dialog stays open
        assertTrue(create(detail, "Morning").isShowing());
        assertEquals(1, new Select().from(Playlist.class).where("playlist_name = ?", "Morning").execute().size());

        sent("insertPlayListDetailRecords", () -> pick(detail, "Morning"));
        int adds = Backend.start().records("insertPlayListDetailRecords").size();
        pick(detail, "Morning"); // the same video again: refused
        assertEquals(List.of("101"), videos("Morning"));
        assertEquals(adds, Backend.start().records("insertPlayListDetailRecords").size());

        ListView lists = chooser(detail);
        View edit = ((View) lists.getParent()).findViewById(R.id.redact_btn);
        edit.performClick();
        ((EditText) lists.getChildAt(0).findViewById(R.id.edit_playlist_item)).setText("Evening");
        has(sent("renameplaylist", edit::performClick), "ada", "12345678", "playlist_name", "Morning", "new_name", "Evening");
        assertNull(playlist("Morning"));
        assertEquals(List.of("101"), videos("Evening"));
        signInAgain("Evening", "101");
        assertNull(playlist("Morning"));
    }

    @Test
    public void dragReordersTheListAndPlayModeGoesRoundHereAndAtTheBackend() {
        seed("Drag", 103, 101, 102);
        PlayListDedailsActivity screen = details("Drag", "2");
        ListView list = screen.findViewById(R.id.listView);
        AppRun.until(() -> list.getChildCount() == 3);
        // Videos added in any id order keep the order they were added in.
        assertEquals(List.of("103", "101", "102"), videos("Drag"));

        has(sent("changeViodeSequence", () -> drag(list, 0, 2)), "playlist_name", "Drag", "video_id", "103");
        assertEquals(List.of("101", "102", "103"), videos("Drag"));
        assertEquals(List.of("101", "102", "103"), shown(list));
        has(sent("changeViodeSequence", () -> drag(list, 2, 1)), "video_id", "103");
        assertEquals(List.of("101", "103", "102"), videos("Drag"));
        assertEquals(List.of("101", "103", "102"), shown(list));

        View mode = screen.findViewById(R.id.play_mode_view);
        has(sent("changePlayMode", mode::performClick), "playlist_name", "Drag", "play_mode", "0");
        has(sent("changePlayMode", mode::performClick), "play_mode", "1");
        assertEquals("1", playlist("Drag").getPlay_mode());
        signInAgain("Drag", "101", "103", "102");
        assertEquals("1", playlist("Drag").getPlay_mode());
    }

    @Test
    public void editModeDeletesTheCheckedVideosHereAndAtTheBackend() {
        seed("Trim", 101, 102, 103);
        PlayListDedailsActivity screen = details("Trim", "0");
        ListView list = screen.findViewById(R.id.listView);
        edit(screen).performClick();
        AppRun.until(() -> list.getChildCount() == 3);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);
        screen.findViewById(R.id.delete_tv).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        has(sent("volumeDeleteVideoInPlaylist", () -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()),
                "playlist_name", "Trim", "video_id", "101|103");
        assertEquals(List.of("102"), videos("Trim"));
        assertEquals(List.of("102"), shown(list));
        signInAgain("Trim", "102");
    }

    @Test
    public void checkedVideosAreCopiedToAnotherListThroughTheRightMenu() {
        seed("Target", 102);
        seed("Source", 101, 102);
        PlayListDedailsActivity screen = details("Source", "0");
        edit(screen).performClick();
        screen.findViewById(R.id.checkAll_tv).performClick();
        screen.findViewById(R.id.add_view).performClick();
        SlidingMenu menu = screen.findViewById(R.id.slidingmenumain);
        assertTrue(menu.isMenuShowing());

        // 102 is in the target already: only 101 goes, after it
        has(sent("insertPlayListDetailRecords", () -> pick(screen, "Target")),
                "playlist_name", "Target", "video_id", "101", "video_sequence", "2");
        AppRun.until(() -> !menu.isMenuShowing());
        assertEquals(List.of("102", "101"), videos("Target"));
        signInAgain("Target", "102", "101");
    }

    @Test
    public void videosAddedToAReorderedListGoAfterItsLastOne() {
        seed("Moved", 103, 101);
        seed("Extra", 102);
        PlayListDedailsActivity target = details("Moved", "0");
        ListView list = target.findViewById(R.id.listView);
        AppRun.until(() -> list.getChildCount() == 2);
        sent("changeViodeSequence", () -> drag(list, 0, 1));

        // copied from another list through the right menu
        PlayListDedailsActivity source = details("Extra", "0");
        edit(source).performClick();
        source.findViewById(R.id.checkAll_tv).performClick();
        source.findViewById(R.id.add_view).performClick();
        has(sent("insertPlayListDetailRecords", () -> pick(source, "Moved")), "video_id", "102", "video_sequence", "3");

        // added from a video's detail screen, after the new one was moved to the top
        ListView again = details("Moved", "0").findViewById(R.id.listView);
        AppRun.until(() -> again.getChildCount() == 3);
        sent("changeViodeSequence", () -> drag(again, 2, 0));
        has(sent("insertPlayListDetailRecords", () -> pick(videoDetail(105), "Moved")), "video_id", "105", "video_sequence", "4");
        assertEquals(List.of("102", "101", "103", "105"), videos("Moved"));
    }

    @Test
    public void myPlaylistsOpensAListAndCheckedDeleteRemovesItWithItsVideos() {
        seed("Keep", 101);
        seed("Gone", 101, 102);
        PlayListActivity screen = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        ListView lists = screen.findViewById(R.id.listView);
        AppRun.until(() -> lists.getChildCount() == 2);
        lists.performItemClick(lists.getChildAt(1), 1, 1);
        assertEquals("Gone", shadowOf(screen).getNextStartedActivity().getStringExtra("playlistName"));

        screen.findViewById(R.id.redact_btn).performClick();
        // the keyboard's Next key on a list's name comes with no key event
        ((TextView) lists.getChildAt(0).findViewById(R.id.title_text)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        lists.performItemClick(lists.getChildAt(1), 1, 1);
        screen.findViewById(R.id.delete_tv).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        has(sent("volumeDeleteplaylistRecords", () -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()),
                "playlist_name", "Gone");
        assertNull(playlist("Gone"));
        assertEquals(List.of(), videos("Gone"));
        assertEquals(List.of("101"), videos("Keep"));
        assertEquals(1, lists.getAdapter().getCount());
    }
}
