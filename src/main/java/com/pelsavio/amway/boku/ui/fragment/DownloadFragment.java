/*
 * Lists the downloaded videos in a grid and keeps each visible cell's progress text and bar in
 * step with download events from the event bus. initAdapter loads the list, and createView and
 * reloadData fill positionByVideoId, which maps a video id to its list index so downInfo can find
 * the cell to update. A tap pauses, resumes or plays a video by its download status, or in delete
 * mode stops it, deletes its file and resets its stored status. A Handler pushes the list to the
 * adapter and, a second later, replays saved progress for stopped rows.
 */
package com.pelsavio.amway.boku.ui.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.download.DownloadManager;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.model.DownloadInfoModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.util.StringUtil;
import com.pelsavio.amway.boku.ui.bus.event.UpdateUiEvent;
import com.pelsavio.amway.boku.ui.event.DownloadInfoEvent;
import com.pelsavio.amway.boku.ui.bus.event.MenuClickEvent;
import com.pelsavio.amway.boku.ui.adapter.ContentTypeAdapter;
import com.pelsavio.amway.boku.ui.adapter.VideoGridAdapter;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.network.NetworkUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 已下载视频列表页。
 */
public final class DownloadFragment extends FavorFragment {

    /**
     * Shared builder for the mobile-network confirmation; each tap off Wi-Fi sets its positive
     * button again, which replaces the previous one, so the dialog acts on the position just
     * tapped.
     */
    private AlertDialog.Builder dialogBuilder;

    public static DownloadFragment newInstance() {
        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Any UpdateUiEvent posted on the bus re-queries the list.
     */
    @Subscribe
    public void UpDataUI(UpdateUiEvent event) {
        reloadData();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_content_grid, container, false);

        gridView = (GridView) parentView.findViewById(R.id.grid_view);
        gridView.setAdapter(listAdapter);
        // Pauses image loading during scroll and fling so fast scrolling does not start thumbnail
        // loads.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
        gridView.setOnScrollListener(listener);


        // If the list is already loaded, index it by video id and post message 0 so the adapter
        // receives it through the handler.
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                positionByVideoId.put(videoList.get(i).getVideoId(), i);
            }
            handler.sendEmptyMessage(0);
        }

        return parentView;
    }

    @Override
    protected void setupListeners(View rootView) {
        super.setupListeners(rootView);
        // Its cancel button only dismisses; the positive button is added per tap below.
        dialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tips)
                .setMessage(getString(R.string.net_2_3g))
                .setNegativeButton(R.string.cancel, (di, i) -> {
                });

        // 列表点击事件
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            VideoGridAdapter adapter = (VideoGridAdapter) listAdapter;

            VideoModel item = adapter.getVideo(position);


            // Every branch that does not return assigns dialog, so the show at the end gets either
            // the delete confirmation or the mobile-network dialog.
            AlertDialog.Builder dialog = null;


            if (listAdapter.isDeleteMode()) {
                dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.video_delete_request).setTitle(R.string.tips)
                        .setNegativeButton(R.string.cancel, (di, i) -> {
                        })
                        .setPositiveButton(R.string.ok, (di, i) -> {

                            // Confirmed deletion: the id goes into selectedIds for
                            // deleteSelectedVideos, the download is stopped, the row leaves the
                            // list at once, then the file and stored status are cleared and the
                            // list is re-queried.
                            selectedIds.add(item.getVideoId());

                            DownloadManager.getInstance(context).stopDownload(videoList.get(position).getVideoId(), true);
                            videoList.remove(position);
                            listAdapter.setVideos(videoList);
                            listAdapter.notifyDataSetChanged();

                            deleteSelectedVideos();
                            reloadData();
                        });
            } else {

                // Status -2 is the value downInfo sets while progress arrives, -3 after a
                // cancelled or failed event and -1 on success; a tap on -2 stops the download and
                // marks the row -3, a tap on -3 restarts it, and any other value plays.
                if (videoList.get(position).getDownloadStatus() == -2) {
                    DownloadManager.getInstance(context).stopDownload(videoList.get(position).getVideoId(), false);

                    // Child views exist only for visible rows, so a position outside the visible
                    // range has no cell to update and the tap does nothing more.
                    int child = position - gridView.getFirstVisiblePosition();
                    if (child < 0 || gridView.getChildCount() <= child) {
                        return;
                    }
                    TextView textView = (TextView) gridView.getChildAt(child).findViewById(R.id.download_status_tv);
                    textView.setText("暂停中");
                    videoList.get(position).setDownloadStatus(-3);
                    return;
                } else if (videoList.get(position).getDownloadStatus() != -3) {
                    startPlay(item, position);
                    return;
                } else {
                    // On Wi-Fi the download resumes at once; off Wi-Fi it waits for confirmation
                    // in the mobile-network dialog.
                    if (NetworkUtils.isWifiAvailable(getAppContext())) {
                        DownloadManager.getInstance(context).startDownload(videoList.get(position));
                        int child = position - gridView.getFirstVisiblePosition();
                        if (child < 0 || gridView.getChildCount() <= child) {
                            return;
                        }
                        TextView textView = (TextView) gridView.getChildAt(child).findViewById(R.id.download_status_tv);
                        // The size text starts at zero until the first progress event for the
                        // restarted download replaces it.
                        textView.setText("0M/0M");
                        videoList.get(position).setDownloadStatus(-2);
                        return;
                    } else {
                        dialog = dialogBuilder
                                .setPositiveButton(R.string.ok, (di, i) -> {
                                    DownloadManager.getInstance(context).startDownload(videoList.get(position));
                                    int child = position - gridView.getFirstVisiblePosition();
                                    if (child < 0 || gridView.getChildCount() <= child) {
                                        return;
                                    }
                                    TextView textView = (TextView) gridView.getChildAt(child).findViewById(R.id.download_status_tv);
                                    textView.setText("0M/0M");
                                    videoList.get(position).setDownloadStatus(-2);
                                });
                    }
                }
            }

            dialog.create().show();
        });

    }

    @Override
    public void bindViews(View view) {

    }

    @Override
    protected void reloadData() {
        // Replaces the list and rebuilds positionByVideoId, so progress events find the new
        // indexes.
        videoList = VideoQueries.findDownloadedVideos(getAppContext());
        positionByVideoId.clear();
        for (int i = 0; i < videoList.size(); i++) {
            positionByVideoId.put(videoList.get(i).getVideoId(), i);
        }
        if (listAdapter != null) {
            listAdapter.setVideos(videoList);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void deleteSelectedVideos() {
        // All status resets run in one transaction, committed only if the loop finishes;
        // endTransaction in finally closes it either way, so a throw rolls back the database
        // changes of this call, while files already deleted stay deleted.
        ActiveAndroid.beginTransaction();
        try {
            for (Integer id : selectedIds) {
                VideoStatusModel status = VideoQueries.findStatus(id);
                // Ids with no status row are skipped.
                if (status != null) {
                    VideoModel video = VideoQueries.findVideo(id, context);

                    // removing the file, where the players find it; null when there is none
                    String fileName = MediaPaths.findLocalPath(context, video.getTitleUpload(), MediaPaths.isSpecialVideo(video));
                    if (!TextUtils.isEmpty(fileName)) {
                        File file = new File(fileName);
                        file.delete();
                    }

                    status.setDownloadDate(0L);
                    status.setDownloadStatus(0L);
                    status.save();
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Bound to the Looper of the thread that creates the fragment, normally the main thread;
     * messages arriving after the fragment has lost its activity are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // Message 0 pushes the list to the adapter and queues message 1 for one second
                // later; removing other queued 0 messages collapses repeated refresh requests into
                // this one.
                case 0:
                    listAdapter.setVideos(videoList);
                    listAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(1, 1000);
                    handler.removeMessages(0);
                    break;
                // Message 1 replays the saved DownloadInfoModel progress of each row with status
                // -3 through downInfo, so stopped rows show how far they got.
                case 1:
                    for (int i = 0; i < videoList.size(); i++) {
                        if (videoList.get(i).getDownloadStatus() == -3) {
                            DownloadInfoModel infoModel = new Select().from(DownloadInfoModel.class).where("videoId = " + videoList.get(i).getVideoId()).executeSingle();
                            if (infoModel != null) {
                                downInfo(new DownloadInfoEvent(infoModel.getVideoId(), infoModel.getTotal(), infoModel.getCurrent(), true));
                            }


                        }
                    }
                    handler.removeMessages(1);
                    break;
            }
        }
    };

    /**
     * Video id to index in videoList; it has to be rebuilt whenever videoList is replaced, or
     * events update the wrong cell.
     */
    private Map<Integer, Integer> positionByVideoId = new HashMap<Integer, Integer>();

    @Subscribe
    public void downInfo(DownloadInfoEvent event) {
        System.out.println("0 - " + event.getVideoId());
        System.out.println("1 - " + positionByVideoId);
        // Videos not on the list (taken off, or not shown) have no cell.
        Integer position = positionByVideoId.get((int) event.getVideoId());
        if (position == null) {
            return;
        }
        System.out.println("2 - " + position);

        // Only rows on screen have a child view; child is the offset from the first visible row,
        // e.g. position 12 with first visible 9 gives child 3.
        int child = position - gridView.getFirstVisiblePosition();
        if (child < 0 || gridView.getChildCount() <= child) {
            return;
        }

        ProgressBar progressBar = (ProgressBar) gridView.getChildAt(child).findViewById(R.id.download_progress_bar);
        TextView textView = (TextView) gridView.getChildAt(child).findViewById(R.id.download_status_tv);

        // Cancelled and failed downloads both get the pause text and status -3, so a later tap
        // restarts them.
        if (event.isCancelled() || event.isError()) {
            textView.setText("暂停中");
            videoList.get(position).setDownloadStatus(-3);
        } else if (event.isSuccess()) {
            videoList.get(position).setDownloadStatus(-1);
            gridView.getChildAt(child).findViewById(R.id.download_status_layout).setVisibility(View.GONE);
            TextView tv = (TextView) gridView.getChildAt(child).findViewById(R.id.content_text);
            tv.setTextColor(Color.BLACK);
        } else {
            if (progressBar == null || textView == null) {
                return;
            }

            int total = (int) event.getTotal();
            // The percentage needs a positive total, so events without one are dropped.
            if (total <= 0) {
                return;
            }
            int loaded = (int) event.getCurrent();

            // Dividing as double keeps the fraction: 5,242,880 of 20,971,520 bytes gives 0.25, so
            // progress 25, where int division would give 0.
            int progress = (int) ((double) loaded / total * 100);
            String arg1 = StringUtil.bytesToMegabytesString(loaded);
            String arg2 = StringUtil.bytesToMegabytesString(total);
            // Cached events move only the bar and leave the size text and status as they are.
            if (!event.isCached()) {
                textView.setText(StringUtil.format2(getString(R.string.download_size), arg1, arg2));
                videoList.get(position).setDownloadStatus(-2);
            }
            progressBar.setProgress(progress);
        }
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with no videos; the list loaded here reaches it only through message
        // 0 or reloadData.
        listAdapter = new ContentTypeAdapter(getAppContext(), null, imageLoader, 0L);
        videoList = VideoQueries.findDownloadedVideos(getAppContext());
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.download_nodata_str);
    }

    @Override
    @Subscribe
    public void menuClick(MenuClickEvent event) {
        super.menuClick(event);

    }

    /**
     * Drops pending refresh and replay messages so none runs after the fragment stops; message 1
     * is only queued by message 0.
     */
    @Override
    public void onStop() {
        super.onStop();
        handler.removeMessages(0);
        handler.removeMessages(1);
    }
}
