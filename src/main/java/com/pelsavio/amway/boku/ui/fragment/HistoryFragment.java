package com.pelsavio.amway.boku.ui.fragment;

import android.os.Bundle;

import com.activeandroid.query.Update;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.ui.bus.event.MenuClickEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The videos played, last played first (their play dates), in the favourites' grid; a tap opens
 * the video, and in edit mode takes it off the history.
 */
public class HistoryFragment extends FavorFragment {

    public static HistoryFragment newInstance() {
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected List<VideoModel> findVideos() {
        return VideoQueries.findRecentlyPlayed(getAppContext());
    }

    @Override
    protected void deleteSelectedVideos() {
        for (Integer id : selectedIds) {
            new Update(VideoStatusModel.class).set("playDate = ?", 0).where("videoId = ?", id).execute();
        }
        selectedIds.clear();
    }

    // otto finds only the subscribers the listener's own class declares
    @Override
    @Subscribe
    public void menuClick(MenuClickEvent event) {
        super.menuClick(event);
    }
}
