/*
 * Shows a grid of videos for the topic id found in the hosting activity's intent. It opens a
 * different screen for each video type when one is tapped. onCreate builds the empty-state popup
 * and a DataSetObserver. initData then creates the adapter, loads the videos and registers the
 * observer, and createView attaches the adapter and hands it the videos 100ms later. The observer
 * shows or hides the popup and posts an EmptyDataEvent each time the adapter's data changes. A tap
 * made while a search keyword is set also adds that keyword to a comma-separated history in
 * SharedPreferences.
 */
package com.pelsavio.amway.boku.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.ui.activity.MyListActivity;
import com.pelsavio.amway.boku.ui.activity.SearchActivity;
import com.pelsavio.amway.boku.ui.activity.VideoDetailActivity;
import com.pelsavio.amway.boku.ui.activity.VideoOnLive;
import com.pelsavio.amway.boku.ui.adapter.VideoGridAdapter;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.bus.event.EmptyDataEvent;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.connectivity.ConnectivityUtils;

import java.util.List;

public class TopicFragment extends BaseFragment {

    /**
     * Read as an int intent extra with default 0 and kept as a long.
     */
    private long topicId;
    private boolean isLoggedIn;
    protected GridView gridView;
    protected VideoGridAdapter topicAdapter;
    protected List<VideoModel> videos;
    protected LayoutInflater inflater;
    protected PopupWindow emptyPopup;
    protected ImageLoader imageLoader;
    protected DataSetObserver emptyObserver;
    protected Handler handler = new Handler();

    /**
     * Builds the observer only once. onCreate calls this before initData checks emptyObserver, so
     * the observer does get registered.
     */
    private void initObserver() {
        if (emptyObserver == null) {
            emptyObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();

                    // The popup is placed at the grid's on-screen top-left corner, and only while
                    // the fragment is resumed. Exceptions from showing it are ignored. The
                    // EmptyDataEvent is posted whether or not the popup was shown.
                    if (topicAdapter.isEmpty()) {
                        int[] location = new int[2];
                        gridView.getLocationOnScreen(location);

                        if (isResumed()) {
                            try {
                                emptyPopup.showAtLocation(gridView, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
                            } catch (Exception e) {
                            }
                        }
                        BusHolder.getBus().post(new EmptyDataEvent(true));
                    } else {
                        BusHolder.getBus().post(new EmptyDataEvent(false));
                        emptyPopup.dismiss();
                    }
                }

                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                    // An invalidated data set is handled the same way as a change, so the empty
                    // check runs again.
                    onChanged();
                }
            };
        }
    }


    public static TopicFragment newInstance() {
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_grid, container, false);

        gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setAdapter(topicAdapter);
        // With both flags true, image loading pauses while the grid scrolls and flings.
        com.nostra13.universalimageloader.core.listener.PauseOnScrollListener listener = new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(imageLoader, true, true);
        gridView.setOnScrollListener(listener);

        // The adapter starts with a null list from initAdapter, so the videos loaded in initData
        // reach it only here, 100ms after the view is built. The change it fires drives the
        // empty-state observer.
        handler.postDelayed(() -> {
            topicAdapter.setVideos(videos);
            topicAdapter.notifyDataSetChanged();
        }, 100);

        return view;
    }

    @Override
    protected void initListeners(View view) {
        onItemClickListener();

    }

    private void onItemClickListener(){
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // The video is read from the adapter at the tapped position, and that position is
            // passed on so the non-special branch can mark the matching entry in videos.
            onVideoClick(topicAdapter.getVideo(position), position);

            if (SearchActivity.currentKeyword != null && !SearchActivity.currentKeyword.equals("")) {
                SharedPreferences myPrefs = getCurrentContext().getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
                String oldText = myPrefs.getString("history", "");
                // String.split always returns at least one element, so isInserted starts true. It
                // is cleared when the keyword is already one of the stored entries.
                String[] oldArray = oldText.split(",");
                boolean isInserted = oldArray.length > 0;
                for (int i = 0; i < oldArray.length; i++) {
                    if (oldArray[i] != null) {
                        if (SearchActivity.currentKeyword.equals(oldArray[i])) {
                            isInserted = false;
                            break;
                        }
                    } else {
                        isInserted = false;
                        break;
                    }
                }
                if (isInserted) {
                    String newText = SearchActivity.currentKeyword;
                    // The new keyword is put in front. For example, history "a,b" with keyword "c"
                    // becomes "c,a,b", and an empty history becomes "c,". commit writes
                    // synchronously.
                    myPrefs.edit().putString("history", newText + "," + oldText).commit();
                }
            }
        });
    }

    protected void onVideoClick(VideoModel video, int position) {
        Intent i;
        // Type 1 opens a topic list, passing the video id as topicId.
        if (video.getType() == 1) {
            i = new Intent(getActivity(), MyListActivity.class);
            i.putExtra("type", MyListActivity.ListType.TOPIC);
            i.putExtra("topicId", video.getVideoId());
            i.putExtra("title", video.getTitle());
            startActivity(i);
        } else if (video.getType() == 7) {
            if (ConnectivityUtils.isNetworkAvailable(getActivity())) {
                try {
                    i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(video.getWebUrl()));
                    startActivity(i);
                    return;
                } catch (Exception e) {
                    return;
                }
            } else {
                Toast.makeText(getCurrentContext(), "没有网络，请检查网络后重试。", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (video.getType() == 2 || video.getType() == 4) {
            // 如果用户没有登录，就不能播放直播
            if (UserPrefs.getInstance(getActivity()).isUserExpired()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(
                        "亲，登录后才能观看直播影片哦！").setPositiveButton("确定", null);
                builder.create();
                builder.show();
                return;
            }

            try {
                if (ConnectivityUtils.isNetworkAvailable(getActivity())) {
                    if (ConnectivityUtils.isWifiAvailable(getActivity())) {
                        i = new Intent(getActivity(), VideoOnLive.class);
                        i.putExtra("videoId", "" + video.getVideoId());
                        i.putExtra("web_url", video.getWebUrl());
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setMessage("温馨提示：非Wi-fi环境下，播放视频会消耗较多流量！");
                        alert.setPositiveButton("继续播放", (dialog, whichButton) -> {
                            dialog.dismiss();
                            Intent i2 = new Intent(getActivity(), VideoOnLive.class);
                            i2.putExtra("videoId", "" + video.getVideoId());
                            i2.putExtra("web_url", video.getWebUrl());
                            startActivity(i2);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
                        });
                        alert.setNegativeButton("暂不播放", (dialog, whichButton) -> {
                            dialog.dismiss();
                        });
                        alert.show();
                    }
                } else {
                    Toast.makeText(getCurrentContext(), "没有网络，无法观看视频。", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        } else {
            // Every other type opens the detail screen. The first tap marks the video as clicked,
            // saves it, and refreshes the grid so the change shows.
            if (!video.isClicked()) {
                video.setClicked(true);
                video.save();
                videos.get(position).setClicked(true);
                topicAdapter.setVideos(videos);
                topicAdapter.notifyDataSetChanged();
            }
            i = new Intent(getActivity(), VideoDetailActivity.class);
            i.putExtra("videoId", video.getVideoId());
            startActivity(i);
        }
    }

    @Override
    protected void initData() {
        imageLoader = ImageLoader.getInstance();
        // initAdapter both creates the adapter and loads videos, so the observer can only be
        // registered after it returns.
        initAdapter();
        if (emptyObserver != null) {
            topicAdapter.registerDataSetObserver(emptyObserver);
        }

    }

    protected void loadVideos() {
        // The login state decides which topic videos VideoQueries returns.
        isLoggedIn = !UserPrefs.getInstance(getCurrentContext()).isUserExpired();
        videos = VideoQueries.findTopicVideos(topicId, isLoggedIn, context);
    }

    @Override
    protected void lazyLoad() {
    }

    protected void initAdapter() {
        topicAdapter = new VideoGridAdapter(getCurrentContext(), null, imageLoader, 0);
        loadVideos();
    }

    /**
     * A hook for subclasses. It supplies the text of the empty-state view.
     */
    protected String getEmptyText() {
        return getString(R.string.nodata_str);
    }

    protected View createEmptyView() {
        // Uses the inflater set in onCreate, so it can only run after that assignment.
        View rootView = inflater.inflate(R.layout.fragment_content_nodata, null);
        TextView p = (TextView) rootView.findViewById(R.id.nodata_text);
        p.setText(getEmptyText());
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getActivity().getIntent().getIntExtra("topicId", 0);
        imageLoader = ImageLoader.getInstance();
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = createEmptyView();
        // The popup spans the full width, is as tall as its content, and outside touches do not
        // dismiss it.
        emptyPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyPopup.setOutsideTouchable(false);
        initObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (emptyObserver != null) {
            try {
                // Exceptions are ignored, such as an unregister for an observer that was never
                // registered.
                topicAdapter.unregisterDataSetObserver(emptyObserver);
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is dismissed with the view so it is not left showing after the grid is gone.
        if (emptyPopup != null) {
            if (emptyPopup.isShowing()) {
                emptyPopup.dismiss();
            }
        }
        // Messages from Handler.post carry what 0, so this also drops the pending delayed adapter
        // update.
        handler.removeMessages(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bus subscription lasts only from onResume to onPause. Any exception from unregister
        // is ignored.
        try {
            BusHolder.getBus().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHolder.getBus().register(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
    }
}
