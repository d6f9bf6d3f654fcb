/*
 * Plays a live stream page in a full-screen WebView after checking that the user's login has not
 * expired. On open it stops the music service, reports a start statistic, and loads the given URL
 * with the screen size in dp appended. LiveChromeClient swaps the WebView for the page's
 * full-screen video view and back, and LiveWebViewClient shows a loading dialog while pages load.
 * On destroy it reports the watch time and a stop statistic, then tears down the WebView. Back
 * asks for confirmation before finishing.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.calneren.android.utils.network.NetworkUtils;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.ui.service.MusicService;
import com.pelsavio.amway_boku.R;
import com.umeng.analytics.MobclickAgent;

public class VideoOnLive extends Activity {

    public class LiveChromeClient extends WebChromeClient {

        private Bitmap defaultPoster;
        private View loadingView;

        /**
         * The poster bitmap is decoded on first request and reused afterwards.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (defaultPoster == null) {
                defaultPoster = BitmapFactory.decodeResource(getResources(), R.drawable.audio1);
            }
            return defaultPoster;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getVideoLoadingProgressView() {
            if (loadingView == null) {
                LayoutInflater inflater = LayoutInflater.from(VideoOnLive.this);
                loadingView = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return loadingView;
        }

        @Override
        public void onHideCustomView() {
            // Nothing happens if no custom view is shown, so a repeated hide does not call the
            // callback twice.
            if (customView == null) {
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            // The saved callback is told the view is gone before the WebView is shown again.
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            VideoOnLive.this.setTitle(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.GONE);

            // If a custom view is already shown, the new one is refused by calling its callback at
            // once, and only the first view and callback are kept.
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                videoContainer.addView(view);
                customView = view;
                customViewCallback = callback;
                videoContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    public class LiveWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The same dialog is shown on every page start and dismissed on finish or error, so
            // each load toggles one dialog.
            loadingDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            System.out.println("onPageStarted url = " + url);
            super.onPageStarted(view, url, favicon);
            loadingDialog.show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadingDialog.dismiss();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops loading any page that has a certificate error.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link itself, so no link leaves this
            // activity.
            return false;
        }


    }

    /**
     * Sent as the p_id value in both statistic URLs; it stays empty because nothing here assigns
     * it.
     */
    private String partnerId = "";//合作方key
    private FrameLayout videoContainer;
    private WebView webView;
    private LiveChromeClient chromeClient;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ProgressDialog loadingDialog;
    private String videoId;
    /**
     * Zero means no watch time is reported in onDestroy, which the expired-login path relies on.
     */
    private long watchStartTime;//观看开始时间错
    private VideoModel currentVideo;
    private final String liveBaseUrl = ApiConstants.serverHost;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        videoContainer = (FrameLayout) findViewById(R.id.video_view);
        webView = (WebView) findViewById(R.id.video_webview);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        String databasePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);
        settings.setAppCacheEnabled(true);
        // 1024 * 1024 * 10 = 10,485,760 bytes, a 10 MB app cache limit.
        long appCacheMaxSize = 1024 * 1024 * 10;
        settings.setAppCacheMaxSize(appCacheMaxSize);

        chromeClient = new LiveChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new LiveWebViewClient());
    }

    private void reportLiveStatistics(String url) {
        // Offline calls send nothing, and the response of an online call is ignored.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        RequestHelper.get(url, null,new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable throwable) {
            }

        });
    }

    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要退出直播吗？");
        // One listener serves both buttons and tells them apart by the `which` button constant.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;

            }
        };
        builder.setPositiveButton("确认", listener);
        builder.setNegativeButton("取消", listener);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_on_live);
        //jump to login
        if (UserPrefs.getInstance(getApplicationContext()).isUserExpired()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoOnLive.this)
                    .setMessage("亲，登录后才能观看直播影片哦！")
                    .setPositiveButton("确定", (dialog, which) -> {
                        startActivity(new Intent(VideoOnLive.this, LoginActivity.class));
                        watchStartTime = 0;
                        finish();
                    });
            builder.setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
                watchStartTime = 0;
                finish();
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return;
        }

        // Sends STOP to the music service through an action scoped to this package, so background
        // audio does not play over the stream.
        Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent.setPackage(getPackageName());
        intent.putExtra("play_status", MusicService.PlayCommand.STOP);
        startService(intent);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("加载中...");
        videoId = getIntent().getStringExtra("videoId");
        currentVideo = VideoQueries.findVideo(Long.parseLong(videoId), getApplicationContext());

        String url = getIntent().getStringExtra("web_url");
        reportLiveStatistics(liveBaseUrl + "/boku_statistic/index.php/api/live_ststc?type=1&p_id=" + partnerId + "&v_id=" + videoId);
        initWebView();

        Display display = getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
        double width = display.getWidth();
        @SuppressWarnings("deprecation")
        double height = display.getHeight();
        float density = getResources().getDisplayMetrics().density;
        // Dividing pixels by density gives dp; for example 1080 × 1920 px at density 3.0 becomes
        // w=360 and h=635 after the 5 is taken off the height.
        int widthPx = (int) (width / density);
        int heightPx = (int) (height / density);
        // Parameters are appended with "&", so web_url is expected to already contain a query
        // string.
        String loadUrl = url + "&w=" + widthPx + "&h=" + (heightPx - 5);
        webView.loadUrl(loadUrl);
        // Watch time is measured from here to onDestroy.
        watchStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 播放结束记录该影片观看的进度
        if (watchStartTime != 0) {
            // Elapsed milliseconds are cast to int before being reported as the watch duration.
            PlayProgressUtil.reportOnlineClick(getApplicationContext(), currentVideo, (int) (System.currentTimeMillis() - watchStartTime));
        }

        String urlWebStatistics = liveBaseUrl + "/boku_statistic/index.php/api/live_ststc?type=-1&p_id=" + partnerId + "&v_id=" + videoId;
        // The stop statistic is only sent when a WebView was created, so the expired-login path
        // reports neither start nor stop.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.goBack();
            webView.destroyDrawingCache();
            webView.removeAllViews();
            webView.destroy();
            reportLiveStatistics(urlWebStatistics);
        }
    }

    /**
     * Keys other than back fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back shows the exit confirmation and is consumed here.
                confirmExit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers the expired-login path, where the WebView is never looked up.
        if (webView != null)
            webView.onPause();

        // Paired with MobclickAgent.onResume in onResume so the analytics session follows the
        // activity's foreground time.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();

        MobclickAgent.onResume(this);
    }

}
