package com.pelsavio.amway.boku.logic.sync;

import android.app.Activity;

import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.AppRun;
import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataSyncerTest {
    private static final String REPLY = "{\"result\":1,\"data\":{"
            + "\"firstNavigationList\":[{\"navId\":10,\"parent_id\":0,\"title\":\"Courses\",\"valid\":1,\"orderId\":1}],"
            + "\"secondNavigationList\":[{\"navId\":11,\"parent_id\":10,\"title\":\"Products\",\"valid\":1,\"orderId\":1}],"
            + "\"video\":[{\"videoId\":101,\"title\":\"%s\",\"valid\":1,\"cId\":11}]}}";
    private Activity activity;

    @Before
    public void setUp() {
        AppRun.fresh();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void importReply(String title) {
        AtomicBoolean done = new AtomicBoolean();
        DataSyncer.syncInBackground(String.format(REPLY, title), DataSyncer.staticsType, activity, 1L, () -> done.set(true));
        AppRun.until(done::get);
    }

    @Test
    public void syncReplyFillsNavLevelsAndReplacesAVideoOnReimport() {
        importReply("First");
        importReply("Second");

        List<NavModel> top = new Select().from(NavModel.class).where("parent_id = 0").execute();
        List<NavModel> sub = new Select().from(NavModel.class).where("parent_id = ?", 10).execute();
        List<VideoModel> videos = new Select().from(VideoModel.class).where("videoId = ?", 101).execute();
        assertEquals(1, top.size());
        assertEquals(1, sub.size());
        assertEquals(1, videos.size());
        assertEquals("Second", videos.get(0).getTitle());
    }

    @Test
    public void trainingSyncStoresItsOwnDateAndLeavesTheRefreshDate() {
        AppRun.backend();
        AppPrefs prefs = AppPrefs.getInstance(activity);
        prefs.setRefreshData(5L);
        DataSyncer.requestSync(ApiConstants.trainVideoUrl + 0, null, activity, DataSyncer.trainType);
        AppRun.until(() -> prefs.getTrainLoadData() > 0);

        assertEquals(5L, prefs.getRefreshData());
        AppRun.until(() -> new Select().from(VideoModel.class).where("videoId = ?", 110).executeSingle() != null);
    }
}
