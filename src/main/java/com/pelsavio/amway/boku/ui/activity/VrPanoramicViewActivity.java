/*
 * Shows a web page full-screen in a WebView, loading the URL from the "web_url" extra with
 * JavaScript, DOM storage and file access on and caching off. PageLoadClient shows the loading
 * dialog while a page loads and hides it when the page finishes or fails. FullscreenChromeClient
 * swaps the WebView for the page's full-screen video view inside videoContainer and swaps it back
 * afterwards. Back walks the page history before offering to exit. initWebView finds views by id,
 * so it must run after setContentView.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.calneren.android.utils.log.LogUtil;
import com.pelsavio.amway_boku.R;

/**
 * <p>描述：【用webview显示VR全景视频】 </p>
 */
public class VrPanoramicViewActivity extends Activity{
    private WebView webView;
    private FrameLayout videoContainer;
    /**
     * Non-null only while the page's full-screen view is shown; onShowCustomView and
     * onHideCustomView use it to decide what to do.
     */
    private View customView;
    /**
     * Taken from the same onShowCustomView call as customView, and used to tell the WebView the
     * view was released.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FullscreenChromeClient chromeClient;
    private ProgressDialog loadingDialog;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        // Holds the full-screen custom view, and is made visible only while one is shown.
        videoContainer = (FrameLayout) findViewById(R.id.video_view);
        webView = (WebView) findViewById(R.id.video_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);//缩放按钮
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启 JavaScript 自动打开窗口支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);

        //处理网页中视频的全屏播放
        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);

        // With this client, links open inside this WebView instead of an external browser, because
        // shouldOverrideUrlLoading returns false.
        webView.setWebViewClient(new PageLoadClient());
    }


    /**
     * 退出提醒
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要退出吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_on_live);
        // Created before loadUrl because PageLoadClient shows it as soon as the first page starts.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("加载中...");

        String webUrl = getIntent().getStringExtra("web_url");

        initWebView();
        LogUtil.info("webUrl: " + webUrl);
        webView.loadUrl(webUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(webView != null){
            // Passing true also deletes the disk cache files, not only the memory cache.
            webView.clearCache(true);
            //清空浏览历史记录
            webView.clearHistory();
            //返回到上一个页面
            webView.goBack();
            webView.destroyDrawingCache();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the page history first and asks for confirmation only at the first page.
            // When the dialog is shown, the key is consumed and does not reach super.onKeyDown.
            if (webView.canGoBack()) {
                webView.goBack();// true说明有历史页面，返回历史页面
                return true;

            } else {
                showExitDialog();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's processing together with the activity; onResume resumes it.
        webView.onPause();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    public class FullscreenChromeClient extends WebChromeClient {

        private View loadingView;


        @SuppressLint("InflateParams")
        @Override
        public View getVideoLoadingProgressView() {

            // Inflated once on first request and reused afterwards.
            if (loadingView == null) {
                LayoutInflater inflater = LayoutInflater.from(VrPanoramicViewActivity.this);
                loadingView = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return loadingView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            //强制转为横屏
            VrPanoramicViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            //设置video全屏时候，网页video盖住播放界面
            webView.setVisibility(View.GONE);
            // A second request while a view is already shown is refused at once through its own
            // callback, and the current view stays in place.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            //添加全屏VideoView
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            //设置全屏VideoView可见
            videoContainer.setVisibility(View.VISIBLE);
        }
        // 视频放完后的logo
        private Bitmap defaultPoster;
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (defaultPoster == null) {
                // Decoded from resources once and cached for later calls.
                defaultPoster = BitmapFactory.decodeResource(getResources(), R.drawable.audio1);
            }
            return defaultPoster;
        }

        @Override
        public void onHideCustomView() {
            //强制转为横屏
            if(customView == null){
                return;
            }
            VrPanoramicViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            customView.setVisibility(View.GONE);

            // The view is removed and the field cleared before the WebView is told and shown
            // again, so a later onShowCustomView is accepted.
            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();

            webView.setVisibility(View.VISIBLE);
            WebSettings webSettings = webView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Each page's title becomes the activity title.
            setTitle(title);
        }
    }



    public class PageLoadClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            //页面加载完成
            super.onPageFinished(view, url);
            //加载完成之后隐藏对话框
            loadingDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 页面开始加载
            super.onPageStarted(view, url, favicon);
            //开始加载之后现实加载对话框
            loadingDialog.show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // 加载错误的时候会回调
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Without this, a failed load would leave the dialog on screen, since onPageFinished
            // may not follow.
            loadingDialog.dismiss();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webviewtest","shouldOverrideUrlLoading: "+url);

            // Logs each URL and returns false, so the WebView loads it itself.
            return false;
        }

    }


}
