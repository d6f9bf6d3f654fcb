/*
 * Shows a web page in a WebView, taking its URL from the launching intent and also storing that
 * URL through AppPrefs.setAnswer. initWebView reads url, webView and backButton, so initData and
 * initView must have run before it. Links open inside the same WebView and build its history. The
 * on-screen back button and the hardware back key both step back through that history, and close
 * the activity once there is nothing left to go back to.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway_boku.R;

public class AnswerActiviy extends BaseSwipeBackActivity implements View.OnClickListener {

    private WebView webView;
    private WebSettings settings;
    private ImageButton backButton;

    private String url;
    public static String EXTRA_WEB_URL = "web_url";

    @Override
    protected void initData() {
        // The extra is read with no default, so a launch without EXTRA_WEB_URL leaves url null and
        // passes that null to both setAnswer and loadUrl.
        this.url = getIntent().getStringExtra(EXTRA_WEB_URL);
        AppPrefs.getInstance(getApplicationContext()).setAnswer(url);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_answer);
        this.webView = (WebView) findViewById(R.id.video_webview);
        this.backButton = (ImageButton) findViewById(R.id.back_btn_xwz);
    }

    @Override
    protected void initWebView() {
        // The swipe-back gesture is turned off, so leaving the page goes only through the back
        // button or the back key, which walk the WebView history first.
        getSwipeBackLayout().setEnableGesture(false);
        backButton.setOnClickListener(this);

        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Together with the app cache being off, LOAD_NO_CACHE makes each page load come from the
        // network rather than from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);//H5 DOM

        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            // This callback and the ones below only delegate to the default WebViewClient
            // behaviour.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Same rule as the back key: go back in the page history if possible, otherwise finish.
        switch (v.getId()) {
            case R.id.back_btn_xwz:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed whenever webView exists; only when webView is null does the
        // default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
