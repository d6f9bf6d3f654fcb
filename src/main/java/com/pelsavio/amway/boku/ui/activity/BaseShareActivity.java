package com.pelsavio.amway.boku.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calneren.android.utils.network.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.download.FileDownloadManager;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.share.ShareTextBuilder;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.ui.adapter.ShareItemAdapter;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.DownloadInfoEvent;
import com.pelsavio.amway_boku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.IOException;

/**
 * A video screen that shares and downloads its video. Sharing shows a sheet of the share targets
 * and hands the video's page to WeChat (or its text to another app for Weibo). A download goes to
 * the system's download manager; while the screen is in front its progress is posted on the bus
 * as DownloadInfoEvent, and the progress box can pause and continue it.
 */
public abstract class BaseShareActivity extends AudioActivity {

    /** The audio base's progress box. */
    protected View playerLayout;

    protected ImageLoader imageLoader;
    protected AlertDialog.Builder mobileNetDialogBuilder;
    protected TextView playModeButton;
    protected TextView downloadButton;
    protected TextView favButton;
    protected TextView shareButton;
    protected View downloadBox;
    protected Button pauseButton;
    protected TextView sizeText;
    protected ProgressBar progressBar;

    private FileDownloadManager fileDownloadManager;
    private long downloadId = FileDownloadManager.DOWN_NONE_ID;
    private String downloadUrl;
    private String downloadTitle;
    private boolean downloadSpecial;
    private final Handler progressHandler = new Handler();
    private final Runnable progressCheck = this::checkDownloadProgress;
    private Dialog shareSheet;

    @Override
    protected void bindViewsAndCheck() {
        super.bindViewsAndCheck();
        playerLayout = audioProBox;
        downloadBox = findViewById(R.id.download_box);
        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        sizeText = (TextView) findViewById(R.id.download_size_text);
        pauseButton = (Button) findViewById(R.id.download_pause_btn);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        pauseButton.setOnClickListener(view -> togglePause());
    }

    /**
     * Hands the file to the system's download manager and shows the progress box. Throws when no
     * download can be made here, so the caller can fall back to its own download service.
     */
    public void startDownloadTask(String url, String title, boolean isSpecial) throws IOException {
        if (fileDownloadManager == null) {
            fileDownloadManager = new FileDownloadManager(getApplicationContext());
        }
        long id = fileDownloadManager.execDownload(url, title, isSpecial);
        if (id == FileDownloadManager.DOWN_NONE_ID) {
            throw new IOException("no folder to save " + title);
        }
        downloadId = id;
        downloadUrl = url;
        downloadTitle = title;
        downloadSpecial = isSpecial;
        statusModel.setDownloadStatus(-2);
        VideoQueries.updateDownloadStatus(videoModel.getVideoId(), -2);
        progressBar.setProgress(0);
        sizeText.setText(null);
        pauseButton.setText(R.string.pause);
        downloadBox.setVisibility(View.VISIBLE);
        progressHandler.removeCallbacks(progressCheck);
        progressHandler.post(progressCheck);
    }

    public void hideDownloadingUi() {
        progressHandler.removeCallbacks(progressCheck);
        if (downloadBox != null) {
            downloadBox.setVisibility(View.GONE);
        }
    }

    /** The list of downloads, where a download under way is shown. */
    public void openDownloadPage() {
        Intent intent = new Intent(this, MyListActivity.class);
        intent.putExtra("type", MyListActivity.ListType.DOWNLOAD);
        startActivity(intent);
    }

    /**
     * Reads the download's state from the download manager and posts it: running (bytes so far),
     * paused (the cached form), done, failed, or cancelled when the download is gone. It looks again
     * each second until the download ends.
     */
    private void checkDownloadProgress() {
        long videoId = videoModel.getVideoId();
        DownloadInfoEvent event;
        boolean ended = true;
        Cursor cursor = fileDownloadManager.getmDownloadManager().query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                event = new DownloadInfoEvent(videoId, 0, 0, false, false, true, true);
            } else {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long current = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    event = new DownloadInfoEvent(videoId, total, current, true, false, false, true);
                } else if (status == DownloadManager.STATUS_FAILED) {
                    event = new DownloadInfoEvent(videoId, total, current, false, true, false, true);
                } else if (status == DownloadManager.STATUS_PAUSED) {
                    event = new DownloadInfoEvent(videoId, total, current, true);
                    ended = false;
                } else {
                    event = new DownloadInfoEvent(videoId, total, current, false, false, false, false);
                    ended = false;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        BusHolder.getBus().post(event);
        if (!ended) {
            progressHandler.postDelayed(progressCheck, 1000);
        }
    }

    /** Pauses the download, or continues it once paused; a failed or removed one starts again. */
    private void togglePause() {
        if (fileDownloadManager == null || downloadId == FileDownloadManager.DOWN_NONE_ID) {
            return;
        }
        DownloadManager downloads = fileDownloadManager.getmDownloadManager();
        int status = DownloadManager.STATUS_FAILED;
        Cursor cursor = downloads.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            cursor.close();
        }
        try {
            if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                fileDownloadManager.pauseDownload(downloadId);
            } else if (status == DownloadManager.STATUS_PAUSED) {
                fileDownloadManager.resumeDownload(downloadId);
                statusModel.setDownloadStatus(-2);
                pauseButton.setText(R.string.pause);
            } else if (status == DownloadManager.STATUS_FAILED) {
                downloads.remove(downloadId);
                startDownloadTask(downloadUrl, downloadTitle, downloadSpecial);
                return;
            }
        } catch (IOException | RuntimeException e) {
            // the download manager refused the change
            e.printStackTrace();
        }
        progressHandler.removeCallbacks(progressCheck);
        progressHandler.post(progressCheck);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (downloadBox != null && downloadBox.getVisibility() == View.VISIBLE) {
            progressHandler.removeCallbacks(progressCheck);
            progressHandler.post(progressCheck);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        progressHandler.removeCallbacks(progressCheck);
    }

    /** Shows the share sheet; a chosen target gets the video. */
    public void shareVideo() {
        if (shareSheet == null) {
            View panel = LayoutInflater.from(this).inflate(R.layout.view_share_panel, null);
            GridView grid = (GridView) panel.findViewById(R.id.share_grid_view);
            final ShareItemAdapter adapter = new ShareItemAdapter(this);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener((parent, view, position, id) -> {
                shareSheet.dismiss();
                shareTo(adapter.getItem(position));
            });
            panel.findViewById(R.id.ok_btn).setOnClickListener(view -> shareSheet.dismiss());
            shareSheet = new Dialog(this, R.style.dialog);
            shareSheet.setContentView(panel);
            shareSheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        shareSheet.show();
    }

    private void shareTo(String target) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.net_fail));
            return;
        }
        if (target.equals(getString(R.string.share_sina))) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, ShareTextBuilder.getShareText(this, videoModel));
            startActivity(Intent.createChooser(send, target));
        } else if (!shareToWeChat(target.equals(getString(R.string.share_weixin_cricle)))) {
            return;
        }
        PlayProgressUtil.reportShare(getApplicationContext(), target);
    }

    /** Sends the video's page to a WeChat chat or to Moments; false when WeChat can't take it. */
    private boolean shareToWeChat(boolean timeline) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled() || wxApi.getWXAppSupportAPI() < 553779201) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.wechat_client_inavailable));
            return false;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = ShareTextBuilder.getShareUrl(this, videoModel);
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = videoModel.getTitle();
        message.description = videoModel.getDetail();
        // the picture this screen showed, from the image loader's disk cache
        File picture = imageLoader.getDiskCache().get(MediaPaths.getPsPicUrl(videoModel));
        Bitmap bitmap = picture == null ? null : BitmapFactory.decodeFile(picture.getPath());
        if (bitmap != null) {
            message.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return wxApi.sendReq(req);
    }
}
