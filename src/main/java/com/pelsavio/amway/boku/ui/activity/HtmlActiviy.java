/*
 * Hosts a web page in a WebView and lets the page's script drive native actions through a
 * JavaScript bridge registered as BokuApp. Bridge methods are called on a WebView background
 * thread, so they only store values in fields and post message codes to handler, which does the UI
 * work on the main thread: opening a video screen, finishing, or showing the share panel. A share
 * request stores the title, description and link and downloads a thumbnail, and the panel opens
 * only after that file is written. Picking a WeChat entry in the panel then reads those same
 * fields in shareToWeChat. Back presses, hardware or on-screen, also go through handler, where
 * pageLoaded decides whether the page, the WebView history or finish handles them.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.ui.adapter.ShareAdapter;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.log.LogUtil;
import com.calneren.android.utils.network.NetworkUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HtmlActiviy extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Key of the intent extra that carries the page address. pageUrl must be filled from it before
     * bindListeners calls loadUrl, or the WebView is asked to load the empty default.
     */
    public static String EXTRA_URL = "web_url";
    private WebSettings webSettings;
    private ImageButton backButton;
    private WebView webView;

    /**
     * Written by the playVideo bridge method and read by the MSG_PLAY_VIDEO case, which runs on
     * the main thread after the bridge call returns.
     */
    private String videoTitle;
    private String videoId;


    protected ShareAdapter shareAdapter;
    //分享布局
    protected GridView shareGrid;

    protected ViewStub shareViewStub;

    protected LinearLayout shareAnimBox;

    protected RelativeLayout shareTouchBox;

    protected IWXAPI wxApi;

    protected Button okButton;
    /**
     * Message codes for handler; each handled code has one case in handleMessage, and any other
     * code does nothing there.
     */
    private final int MSG_SHOW_SHARE = 0;
    private final int MSG_PLAY_VIDEO = 1;
    private final int MSG_FINISH = 2;
    private final int MSG_SHARE_ALT = 3;
    /**
     * Not a handler message: passed to downloadShareImage to mark a download whose result should
     * become the share thumbnail and open the panel.
     */
    private final int PIC_SAVE_TYPE = 4;
    private final int MSG_BACK_CLICK = 5;
    /**
     * Stays empty until a thumbnail download succeeds. shareToWeChat attaches a thumbnail only
     * when decoding this path gives a bitmap.
     */
    private String sharePicPath = "";
    private String shareTitle;
    private String shareDescription;
    private String shareUrl;
    private String shareImageUrl;
    private String shareTimelineTitle;
    /**
     * Scene selectors for shareToWeChat. The grid listener picks them by comparing item titles,
     * not by grid position.
     */
    private final int SHARE_TIMELINE = 0;
    private final int SHARE_SESSION = 1;
    /**
     * Null if the launching intent has no EXTRA_URL extra.
     */
    private String pageUrl = "";

    @Override
    protected void initData() {
        pageUrl = getIntent().getStringExtra(EXTRA_URL);
    }

    /**
     * Builds a unique WeChat transaction id. For example, prefix "webpage" at millisecond 1234
     * gives "webpage1234", and a null prefix gives "1234".
     */
    private String appendTimestamp(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }

    /**
     * Creates and registers the WeChat API object on every call, checks that the client can take
     * the request, and sends the page link as a web page message. A timeline share carries only
     * shareTimelineTitle; a session share carries shareTitle and shareDescription.
     */
    @SuppressWarnings("deprecation")
    private void shareToWeChat(int position) {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try {
            // A registration failure is only logged; the method still goes on to the install and
            // version check.
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        } catch (Exception e) {
            LogUtil.info("Exception : " + e);
        }
        int api = wxApi.getWXAppSupportAPI();
        // Ends with a toast and sends nothing when WeChat is not installed or reports a supported
        // API value below the fixed minimum.
        if (!wxApi.isWXAppInstalled() || api < 553779201) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.wechat_client_inavailable));
            return;
        }
        Bitmap defpic = BitmapFactory.decodeFile(sharePicPath);
        WXWebpageObject wxObject = new WXWebpageObject();
        wxObject.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(wxObject);
        if (position == SHARE_TIMELINE) {
            String timelineTitle = shareTimelineTitle;
            msg.title = timelineTitle;
        } else {
            msg.title = shareTitle;
            msg.description = shareDescription;
        }
        // The thumbnail is optional: a missing or recycled bitmap sends the message without
        // thumbData.
        if (defpic != null && !defpic.isRecycled()) {
            msg.thumbData = Util.bmpToByteArray(defpic, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("webpage");
        req.message = msg;
        // Only SHARE_SESSION selects the chat scene; every other value, including SHARE_TIMELINE,
        // goes to the timeline.
        req.scene = position == SHARE_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Downloads the image to a new path named with the current millisecond. Failures are ignored,
     * so the share panel never appears for that request. On success the panel is opened through
     * handler, so it is built on the main thread whichever thread the callback uses.
     */
    private void downloadShareImage(String url, final int type) {
        final String picPath = MediaPaths.getTempDir(getApplicationContext()) + "_" + System.currentTimeMillis() + ".jpg";
        RequestHelper.downloadFile(url, null, picPath, new RequestCallback<File>() {
            @Override
            public void onSuccess(File response) {
                if (type == PIC_SAVE_TYPE) {
                    sharePicPath = picPath;
                    handler.sendEmptyMessage(MSG_SHOW_SHARE);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
    /**
     * Inserts a MediaStore image row, re-encodes the decoded bitmap as PNG at quality 100 into
     * that row's stream, then updates its size. Any exception, for example from a file that does
     * not decode or an insert that returns no URI, is swallowed, and then no success toast is
     * shown.
     */
    private void saveImageToGallery(String picPath) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(picPath);
            long timestampMillis = System.currentTimeMillis();
            // MediaStore keeps DATE_TAKEN in milliseconds but DATE_ADDED and DATE_MODIFIED in
            // seconds. Integer division turns 1999 ms into 1 s.
            long timestampSeconds = timestampMillis / 1000;

            ContentValues values = new ContentValues();
            ContentResolver resolver = getApplicationContext().getContentResolver();

            values.put(MediaStore.MediaColumns.DATA, picPath);
            values.put(MediaStore.MediaColumns.TITLE, System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timestampMillis);
            values.put(MediaStore.MediaColumns.DATE_ADDED, timestampSeconds);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, timestampSeconds);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");

            Uri url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            OutputStream imageOut = resolver.openOutputStream(url);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
            imageOut.flush();
            imageOut.close();

            values.clear();
            // The recorded size is the length of the source file at picPath, not of the PNG
            // written above.
            values.put(MediaStore.MediaColumns.SIZE, new File(picPath).length());
            resolver.update(url, values, null, null);
            Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {}
    }

    /**
     * Created on the activity's thread, so every case runs on the main thread no matter which
     * thread posts the message.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            VideoModel model = null;
            switch (msg.what) {

                // 点“分享”事件
                case MSG_SHOW_SHARE:
                    showShareView();
                    break;

                // 点“播放”事件
                case MSG_PLAY_VIDEO:
                    // Picks one random VideoModel whose title matches. A query error or no match
                    // ends the message quietly.
                    try {
                        model = new Select().from(VideoModel.class).where("title = ?", videoTitle).orderBy("RANDOM()").executeSingle();
                    } catch (Exception ex) {
                        return;
                    }
                    if (model == null) {
                        return;
                    }
                    // The id goes through a string and is parsed back to an int, because the
                    // detail screen receives it as an int extra.
                    videoId = model.getVideoId() + "";
                    Intent intent = new Intent(HtmlActiviy.this, VideoDetailActivity.class);
                    intent.putExtra("videoId", Integer.parseInt(videoId));
                    startActivity(intent);
                    // This screen closes 1.5 s after the detail screen is started, not at once.
                    handler.sendEmptyMessageDelayed(MSG_FINISH, 1500);
                    break;

                case MSG_FINISH:
                    finish();
                    break;

                case MSG_BACK_CLICK:
                    // Once the page has finished loading, the page's BackClick() script decides
                    // what back means. While it is still loading, the WebView history is used, and
                    // finish runs only when there is no history left.
                    if (pageLoaded) {
                        webView.loadUrl("javascript:BackClick()");
                        break;
                    } else {
                        if (webView.canGoBack()){
                            webView.goBack();
                            break;
                        }
                    }
                    finish();
                    break;
            }
        }
    };
    /**
     * Set false by onPageStarted and true by onPageFinished. MSG_BACK_CLICK reads it.
     */
    private boolean pageLoaded = false;



    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates; views and listeners are set up through initViews and bindListeners.
        super.onCreate(savedInstanceState);
    };

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_html);

        webView = (WebView) findViewById(R.id.video_webview);
        backButton = (ImageButton) findViewById(R.id.back_btn_xwz);
    }

    @Override
    protected void bindListeners() {

        // 禁止所有手势
        getSwipeBackLayout().setEnableGesture(false);
        backButton.setOnClickListener(this);

        webSettings = webView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 设置默认编码类型
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 允许访问内容
        webSettings.setAllowContentAccess(true);
        // 禁用应用程序缓存
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        // 起用广泛的视角
        webSettings.setUseWideViewPort(true);
        // 显示所有的屏幕内容
        webSettings.setLoadWithOverviewMode(true);
        // Together with the disabled app cache, every load fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // 支持文件读取
        webSettings.setAllowFileAccess(true);
        // 启用存储
        webSettings.setDomStorageEnabled(true);

        // 添加js回调接口
        webView.addJavascriptInterface(new Object() {

            // Bridge methods run on a WebView thread, so each one only records data and posts to
            // handler. A null or blank title is ignored.
            @JavascriptInterface
            public void playVideo(String title) {
                if (title == null || title.trim().length() == 0) {
                    return;
                }
                videoTitle = title;
                handler.sendEmptyMessage(MSG_PLAY_VIDEO);
            }

            // Stores all five values before checking the image URL. With a blank image URL the
            // fields are still updated, but nothing is downloaded and the panel stays closed. The
            // script must pass arguments in the order image, title, description, link, timeline
            // title.
            @JavascriptInterface
            public void shareimgurlTitleDescriptionUrlTimelinedescription(String imgurl, String title, String description,String url,String timelinetitle) {
                shareImageUrl = imgurl;
                shareTitle = title;
                shareDescription = description;
                shareTimelineTitle = timelinetitle;
                shareUrl = url;
                if(shareImageUrl == null|| shareImageUrl.trim().length() == 0) {
                    return;
                }
                downloadShareImage(shareImageUrl, PIC_SAVE_TYPE);
            }
            // Both closePage and finish post MSG_FINISH, so the activity is finished on the main
            // thread rather than from the bridge thread.
            @JavascriptInterface
            public void closePage() {
                handler.sendEmptyMessage(MSG_FINISH);
            }
            @JavascriptInterface
            public void finish() {
                handler.sendEmptyMessage(MSG_FINISH);
            }
            // Expects a data URL. "data:image/png;base64,AAAA" gives imgData "AAAA" (after the
            // first comma) and format "png" (between the slash and the first semicolon). Input
            // without a comma or slash throws an index error, which is caught and printed.
            @JavascriptInterface
            public void savePic(String base64Img){
                if(base64Img == null || base64Img.trim().length() == 0) {
                    return;
                }
                try {
                    String imgData = base64Img.split(",")[1];
                    String format = base64Img.split(";")[0].split("/")[1];
                    saveBase64Image(imgData, format);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, "BokuApp");

        // 加载需要显示的网页
        webView.loadUrl(pageUrl);

        // Calling super keeps link navigation inside this WebView. The page start and finish
        // callbacks keep pageLoaded current.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });

    }

    /**
     * shareViewStub doubles as the "already built" flag. The first call inflates the stub, then
     * wires the grid, layout animation and OK button once. Later calls only reveal the existing
     * views.
     */
    private void showShareView() {

        if (shareViewStub == null) {

            shareViewStub = (ViewStub) findViewById(R.id.share_view_stub);
            shareViewStub.inflate();
            shareGrid = (GridView) findViewById(R.id.share_grid_view);
            shareGrid.setNumColumns(2);
            shareGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
            shareAnimBox = (LinearLayout) findViewById(R.id.share_anim_box);
            shareTouchBox = (RelativeLayout) findViewById(R.id.share_touch_box);
            okButton = (Button)findViewById(R.id.ok_btn);
            shareAdapter = new ShareAdapter(getApplicationContext(), true, true, false);

            shareGrid.setAdapter(shareAdapter);
            showView(shareTouchBox);

            // This animation is used only through the layout animation controller below. Its
            // listener does nothing.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
            animation.setDuration(350);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                }
            });

            shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Without a network the toast shows and the panel stays open.
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "网络不佳，请在网络状态好的情况下重新尝试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                   // The scene is chosen by matching the item title against string resources. Any
                   // other title shares nothing but still closes the panel.
                   final String shareHandle = shareAdapter.getTitle(position);

                    if (shareHandle.equals(getString(R.string.share_weixin_cricle))) {
                          shareToWeChat(SHARE_TIMELINE);
                    } else if (shareHandle.equals(getString(R.string.share_weixin))) {
                         shareToWeChat(SHARE_SESSION);
                    }

                    hideShareView();
                }
            });

            LayoutAnimationController controller = new LayoutAnimationController(animation);
            // Reverse order animates the last child first.
            controller.setOrder(LayoutAnimationController.ORDER_REVERSE);

            ((ViewGroup) findViewById(R.id.share_view_box)).setLayoutAnimation(controller);

            // Returning false leaves the touch unconsumed, so the click listener below still
            // fires.
            okButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            okButton.setOnClickListener(this);

        } else {
            revealShareView();
        }
    }

    /**
     * Slides shareAnimBox out over 350 ms and hides the stub and touch area only when the
     * animation ends. It needs showShareView to have built the panel first, because shareAnimBox
     * is null until then.
     */
    private void hideShareView() {

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_out);
        animation.setDuration(350);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                hideView(shareViewStub);
                hideView(shareTouchBox);
            }
        });

        shareAnimBox.startAnimation(animation);
    }

    /**
     * The views are made visible before the slide-in starts so the animation can be seen.
     */
    private void revealShareView() {

        showView(shareViewStub);
        showView(shareTouchBox);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_in);
        animation.setDuration(350);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });

        shareAnimBox.startAnimation(animation);
    }
    /**
     * Writes the decoded bytes to a new file whose extension is the format from the data URL, for
     * example "jpeg" gives "…_<millis>.jpeg". It then adds that file to the gallery. IOException
     * reaches savePic's catch.
     */
    public void saveBase64Image(String base64, String format) throws IOException {
        String filePath = MediaPaths.getTempDir(getApplicationContext()) + "_" + System.currentTimeMillis() + "."+ format;
        byte[] imgData = Base64.decode(base64, Base64.DEFAULT);
        FileOutputStream output = new FileOutputStream(filePath);
        output.write(imgData);
        output.close();
        saveImageToGallery(filePath);
    }
    /**
     * Both helpers accept null and then do nothing, so they work before the share panel is
     * inflated.
     */
    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
    /**
     * Back is consumed whenever the WebView exists, and the actual decision is made by the
     * MSG_BACK_CLICK case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 重写返回键功能
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                handler.sendEmptyMessage(MSG_BACK_CLICK);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The on-screen back button behaves like the hardware back key. ok_btn exists only after the
     * share panel has been inflated.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_btn_xwz:
                handler.sendEmptyMessage(MSG_BACK_CLICK);
                break;
            case R.id.ok_btn:
                hideShareView();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
