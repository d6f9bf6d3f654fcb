package com.pelsavio.amway.boku.ui.activity;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsavio.amway_boku.R;

/**
 * Shows the web page given in EXTRA_URL (the user protocol and privacy pages); links open in the
 * same view and Back walks the page history before closing the screen.
 */
public class WebActivity extends BaseFragmentActivity {

    public static final String EXTRA_URL = "web_url";

    private String url;
    private WebView webView;

    @Override
    protected void initData() {
        url = getIntent().getStringExtra(EXTRA_URL);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_web);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initListener() {
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
