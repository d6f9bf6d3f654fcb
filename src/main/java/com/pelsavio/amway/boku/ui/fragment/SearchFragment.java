/*
 * A video grid that shows either the latest videos or the results of a text search, chosen each
 * time search is called. Both paths pass VideoQueries whether the user's subscription is still
 * valid, and a text search also passes the range and nav id set beforehand. Touching the grid
 * hides the keyboard and, inside a SearchActivity, starts that activity's search when the hide
 * call returns true.
 */
package com.pelsavio.amway.boku.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.util.KeyboardUtil;
import com.pelsavio.amway.boku.ui.activity.SearchActivity;
import com.pelsavio.amway_boku.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

public final class SearchFragment extends TopicFragment {

    /**
     * Passed only to findSearchedVideos; stays 0 unless setSearchRange is called.
     */
    private int searchRange;
    /**
     * navId and searchRange are only passed into findSearchedVideos and must be set before search
     * is called. The latest-videos path ignores both.
     */
    private long navId = 0;

    public static SearchFragment newInstance() {
        // Arguments are an empty bundle; range and nav id are set through setters instead.
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSearchRange(int searchRange) {
        this.searchRange = searchRange;
    }

    public void setNavId(long navId) {
        this.navId = navId;
    }

    @Override
    protected void initListeners(View view) {
        super.initListeners(view);
        // Returning false lets the grid still handle the touch for scrolling and taps.
        gridView.setOnTouchListener((v, event) -> {
            if (getActivity() instanceof SearchActivity) {
                if (KeyboardUtil.hideSoftInputFromView(gridView, getFragmentContext())) {
                    ((SearchActivity) getActivity()).triggerSearch();
                }
            }
            return false;
        });
    }

    public void search(String query) {
        UserPrefs prefs = UserPrefs.getInstance(getFragmentContext());
        // A subscription counts as valid while the user is not expired.
        boolean validSubscription = !prefs.isUserExpired();
        // A null or empty query shows the latest videos instead of searching.
        if (TextUtils.isEmpty(query)) {
            videos = VideoQueries.findLatestVideos(getFragmentContext(), validSubscription);
        } else {
            try {
                videos = VideoQueries.findSearchedVideos(getFragmentContext(), query, searchRange, validSubscription, navId);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                videos = new ArrayList<>();
            }
        }
        // The adapter gets the new list and redraws at once.
        topicAdapter.setVideos(videos);
        topicAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadVideos() {
        UserPrefs prefs = UserPrefs.getInstance(getFragmentContext());
        boolean validSubscription = !prefs.isUserExpired();
        // Loads only the latest videos and does not refresh the adapter itself.
        videos = VideoQueries.findLatestVideos(getFragmentContext(), validSubscription);
    }

    @Override
    protected View createEmptyView() {
        View view = inflater.inflate(R.layout.fragment_content_nodata, null);

        TextView message = (TextView) view.findViewById(R.id.nodata_text);
        message.setText(getString(R.string.search_nodata_str));

        return view;
    }

    public int getItemCount() {
        // Returns 0 before any videos are loaded.
        return videos == null ? 0 : videos.size();
    }
}
