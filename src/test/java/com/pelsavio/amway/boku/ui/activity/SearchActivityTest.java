package com.pelsavio.amway.boku.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.pelsavio.amway.boku.AppRun;
import com.pelsavio.amway.boku.ui.adapter.VideoGridAdapter;
import com.pelsavio.amway_boku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity search;

    @Before
    public void setUp() {
        AppRun.fresh();
        AppRun.catalogue();
    }

    private void open(Intent intent) {
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().windowFocusChanged(true).get();
        settle();
    }

    private void settle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private void type(String text) {
        ((TextView) search.findViewById(R.id.search_input)).setText(text);
        settle();
    }

    private void tap(int id) {
        search.findViewById(id).performClick();
        settle();
    }

    /** The video ids the result grid shows, in order. */
    private List<Integer> results() {
        VideoGridAdapter grid = (VideoGridAdapter) ((GridView) search.findViewById(R.id.grid_view)).getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) ids.add(grid.getVideo(i).getVideoId());
        return ids;
    }

    private String amount() {
        return ((TextView) search.findViewById(R.id.amount_tv)).getText().toString();
    }

    @Test
    public void keywordFromATagFindsTheVideosNamedByItWithTheirCount() {
        open(new Intent().putExtra("keyword", "basics"));

        assertEquals(List.of(103, 101), results());
        assertEquals("2", amount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.result_amount_layout).getVisibility());
        assertEquals("basics", ((TextView) search.findViewById(R.id.search_input)).getText().toString());
    }

    @Test
    public void tagScopeFindsByTagWhereTheNameScopeFindsNothing() {
        open(new Intent());
        tap(R.id.videonamerange);
        type("selling");
        assertEquals(List.of(102), results());
        assertEquals("1", amount());

        tap(R.id.videonamerange);
        tap(R.id.videotagrange);
        assertEquals(List.of(), results());
        assertEquals("0", amount());
    }

    @Test
    public void categoryFromThePopupNarrowsToItAndItsSubcategories() {
        open(new Intent());
        type("talk");
        assertEquals(List.of(108, 102), results());

        tap(R.id.spinner);
        ArrayList<View> found = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, "Courses", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        settle();

        assertEquals(List.of(102), results());
        assertEquals("Courses", ((TextView) search.findViewById(R.id.spinner)).getText().toString());
        assertEquals("1", amount());
    }

    /** The recent searches the screen lists. */
    private List<Object> history() {
        ListView history = search.findViewById(R.id.search_input_listView);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) items.add(history.getAdapter().getItem(i));
        return items;
    }

    @Test
    public void imeDoneKeepsTheKeywordInTheHistoryAndSendsTheSearchRecord() {
        AppRun.backend();
        open(new Intent());
        type("talk");
        ((TextView) search.findViewById(R.id.search_input)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRun.until(() -> {
            for (JsonElement r : Backend.start().records("insertSearchRecords")) {
                if ("talk".equals(r.getAsJsonObject().get("key_word").getAsString())) return true;
            }
            return false;
        });
        assertEquals(List.of(108, 102), results());
        tap(R.id.hidenHistory); // the input cleared, the history shows with the keyword in it
        assertEquals(List.of("talk"), history());
        // Done on an empty input leaves the history as it is
        ((TextView) search.findViewById(R.id.search_input)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(List.of("talk"), history());

        open(new Intent());
        assertEquals(List.of("talk"), history());
    }

    @Test
    public void openedResultKeepsTheKeywordInTheHistoryThatFillsTheNextSearch() {
        open(new Intent());
        type("sales");
        GridView grid = search.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("videoId", 0));

        open(new Intent());
        ListView history = search.findViewById(R.id.search_input_listView);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("sales", history.getAdapter().getItem(0));
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        settle();

        assertEquals("sales", ((TextView) search.findViewById(R.id.search_input)).getText().toString());
        assertEquals(List.of(102), results());
    }
}
