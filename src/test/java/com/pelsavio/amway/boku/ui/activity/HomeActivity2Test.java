package com.pelsavio.amway.boku.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelsavio.amway.boku.AppRun;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.NavEvent;
import com.pelsavio.amway.boku.ui.fragment.HomeContentItemFragment;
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

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivity2Test {
    private ActivityController<HomeActivity2> controller;
    private HomeActivity2 home;
    private SlidingMenu menu;
    private GridView menuGrid;

    @Before
    public void setUp() {
        AppRun.fresh();
        AppRun.backend();
        AppRun.catalogue();
        controller = Robolectric.buildActivity(HomeActivity2.class).setup();
        home = controller.get();
        menu = home.findViewById(R.id.slidingmenumain);
        menuGrid = home.findViewById(R.id.menu_grid);
    }

    /** The bus outlives the test: the screen leaves it as the app does. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** The home page (a tab of the content) of one nav. */
    private View page(long navId) {
        Fragment content = home.getSupportFragmentManager().findFragmentById(R.id.home2_content);
        View[] page = new View[1];
        AppRun.until(() -> {
            for (Fragment f : content.getChildFragmentManager().getFragments()) {
                if (f instanceof HomeContentItemFragment && f.getView() != null
                        && ((NavModel) f.getArguments().getSerializable("model")).getNavId() == navId) page[0] = f.getView();
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps a video where its title shows: the tap goes to the item the title sits in. */
    private Intent open(View page, String title) {
        AppRun.until(() -> find(page, title) != null);
        View item = find(page, title);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private List<String> menuTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menuGrid.getAdapter().getCount(); i++) titles.add(((NavModel) menuGrid.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    @Test
    public void homeShowsTheMenuCategoriesAndTheFirstTabsVideosAndTheMenuButtonOpensTheMenu() {
        assertEquals(List.of("Courses", "Audio", "Topics", "Live and VR"), menuTitles());
        View newest = page(100);
        for (String title : new String[]{"Product basics", "Nutrition basics (exam)", "Health talk (audio)"}) {
            AppRun.until(() -> find(newest, title) != null);
        }
        assertFalse(menu.isMenuShowing());

        home.findViewById(R.id.menu_btn).performClick();
        assertTrue(menu.isMenuShowing());
    }

    @Test
    public void pullToRefreshBringsANewVideo() {
        View newest = page(100);
        AppRun.until(() -> find(newest, "Product basics") != null);
        Backend.start().addVideo(JsonParser.parseString(
                "{\"title\":\"Fresh arrival\",\"rId\":100,\"rOrder\":0,\"cId\":11}").getAsJsonObject());

        // Robolectric's clock stands still while a runnable re-posts itself: the pull's scroll
        // animation would never end, so it takes no time here.
        PtrFrameLayout pull = newest.findViewById(R.id.refresh_layout);
        pull.setDurationToCloseHeader(0);
        pull.autoRefresh(true, 0);
        AppRun.until(() -> find(newest, "Fresh arrival") != null);
    }

    @Test
    public void menuRootWithChildrenOpensItsSubMenuAndALeafGoesToItsVideos() {
        List<NavEvent> events = new ArrayList<>();
        Object listener = new Object() {
            @Subscribe
            public void nav(NavEvent event) {
                events.add(event);
            }
        };
        BusHolder.getBus().register(listener);
        menu.showMenu();

        menuGrid.performItemClick(null, 0, 0);
        assertEquals(List.of("Products", "Selling", "Training"), menuTitles());
        assertTrue(events.isEmpty());
        menuGrid.performItemClick(null, 0, 0);
        assertEquals("Products", events.get(0).getNavModel().getTitle());
        AppRun.until(() -> !menu.isMenuShowing());
        View products = page(11);
        AppRun.until(() -> find(products, "Product basics") != null);

        menu.showMenu();
        home.onBackPressed();
        assertTrue(menu.isMenuShowing());
        assertEquals(List.of("Courses", "Audio", "Topics", "Live and VR"), menuTitles());
        // A root leaf: its page sits behind the two built-in tabs.
        menuGrid.performItemClick(null, 1, 0);
        NavEvent audio = events.get(events.size() - 1);
        assertEquals("Audio", audio.getNavModel().getTitle());
        assertEquals(3, audio.getCount());
        BusHolder.getBus().unregister(listener);
    }

    @Test
    public void aVideosTypeDecidesTheScreenItOpens() {
        Intent normal = open(page(100), "Product basics");
        assertEquals(VideoDetailActivity.class.getName(), normal.getComponent().getClassName());
        assertEquals(101, normal.getIntExtra("videoId", 0));

        Intent topic = open(page(7), "Starter topic");
        assertEquals(MyListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(MyListActivity.ListType.TOPIC, topic.getSerializableExtra("type"));
        assertEquals(105, topic.getIntExtra("topicId", 0));

        AppRun.signIn(RuntimeEnvironment.getApplication());
        Fragment content = home.getSupportFragmentManager().findFragmentById(R.id.home2_content);
        ((ViewPager) content.getView().findViewById(R.id.view_pager)).setCurrentItem(5); // swiped to the last tab
        open(page(30), "Annual meeting live");
        // Off Wi-Fi the user confirms the data use first.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] live = new Intent[1];
        AppRun.until(() -> (live[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(VideoOnLive.class.getName(), live[0].getComponent().getClassName());
        assertEquals("107", live[0].getStringExtra("videoId"));
    }
}
