package com.pelsavio.amway.boku.ui.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.FavModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.logic.util.UserAnalysisUtil;
import com.pelsavio.amway.boku.ui.activity.VideoDetailActivity;
import com.pelsavio.amway.boku.ui.adapter.DeleteVideoAdapter;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.bus.event.EmptyDataEvent;
import com.pelsavio.amway.boku.ui.bus.event.MenuClickEvent;
import com.pelsavio.amway.boku.ui.provider.event.FavUpdateEven;
import com.pelsavio.amway_boku.R;
import com.player.PlayerSDKActivity2;
import com.squareup.otto.Subscribe;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The favourite videos in a grid (the list screen's FAVOR type). A tap opens the video; the list
 * screen's delete button switches edit mode (EditModeEvent), where a tap takes the video off the
 * list. The list announces when it is empty (EmptyDataEvent), and reloads when the screen comes
 * back. DownloadFragment and HistoryFragment show their videos the same way.
 */
public class FavorFragment extends BaseFragment {

    protected GridView gridView;
    protected DeleteVideoAdapter listAdapter;
    protected ImageLoader imageLoader;
    protected List<VideoModel> videoList;
    /** Ids of the videos tapped in edit mode, for deleteSelectedVideos. */
    protected Collection<Integer> selectedIds = new LinkedHashSet<Integer>();

    public static FavorFragment newInstance() {
        FavorFragment fragment = new FavorFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void initData() {
        imageLoader = ImageLoader.getInstance();
        initAdapter();
        listAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                BusHolder.getBus().post(new EmptyDataEvent(listAdapter.isEmpty()));
            }
        });
    }

    protected void initAdapter() {
        listAdapter = new DeleteVideoAdapter(getAppContext(), null, imageLoader, 0L);
        videoList = findVideos();
    }

    /** The videos this list shows. */
    protected List<VideoModel> findVideos() {
        return VideoQueries.findFavoriteVideos(getAppContext(), 0L);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_grid, container, false);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setAdapter(listAdapter);
        gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        return view;
    }

    @Override
    protected void setupListeners(View view) {
        gridView.setOnItemClickListener((parent, itemView, position, id) -> {
            VideoModel video = listAdapter.getVideo(position);
            if (listAdapter.isDeleteMode()) {
                selectedIds.add(video.getVideoId());
                videoList.remove(position);
                listAdapter.setVideos(videoList);
                listAdapter.notifyDataSetChanged();
                deleteSelectedVideos();
            } else {
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("videoId", video.getVideoId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
            }
        });
    }

    /** Adds the empty-list text under the grid, then binds the list. */
    @Override
    protected void onViewCreated(View view) {
        View empty = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_content_nodata, (ViewGroup) view, false);
        ((TextView) empty.findViewById(R.id.nodata_text)).setText(getEmptyText());
        ((ViewGroup) view).addView(empty);
        gridView.setEmptyView(empty);
        bindViews(view);
    }

    public void bindViews(View view) {
        listAdapter.setVideos(videoList);
        listAdapter.notifyDataSetChanged();
    }

    protected void reloadData() {
        videoList = findVideos();
        listAdapter.setVideos(videoList);
        listAdapter.notifyDataSetChanged();
    }

    /** Takes the selected videos out of the favourites, here and on the server. */
    protected void deleteSelectedVideos() {
        String ada = UserAnalysisUtil.getCommonMapData(getAppContext()).get("ada").toString();
        for (Integer id : selectedIds) {
            FavModel fav = VideoQueries.findOrCreateFav(id, ada);
            fav.setOperation_type(1);
            fav.setLocal_time(System.currentTimeMillis() + "");
            fav.save();
            PlayProgressUtil.reportFavor(getAppContext(), VideoQueries.findVideo(id, getAppContext()), false);
        }
        selectedIds.clear();
    }

    /**
     * Plays a video: the local file when it is downloaded (the players look for it), else the
     * stream; an audio video plays on its detail screen.
     */
    public void startPlay(VideoModel video, int position) {
        Intent intent;
        if (MediaPaths.isSpecialVideo(video)) {
            intent = new Intent(getActivity(), VideoDetailActivity.class);
            intent.putExtra("videoId", video.getVideoId());
        } else {
            intent = new Intent(getActivity(), PlayerSDKActivity2.class);
            intent.putExtra("statusModel", VideoQueries.findOrCreateStatus(video));
            intent.putExtra("videoModel", video);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
    }

    protected String getEmptyText() {
        return getString(R.string.nodata_str);
    }

    /** The list screen's delete button: EditModeEvent(false) starts edit mode, true ends it. */
    @Subscribe
    public void menuClick(MenuClickEvent event) {
        listAdapter.setDeleteMode(!event.getFlag());
        listAdapter.notifyDataSetChanged();
    }

    /** The favourites came anew from the server. */
    @Subscribe
    public void favoritesSynced(FavUpdateEven event) {
        reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHolder.getBus().register(this);
        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHolder.getBus().unregister(this);
    }
}
