/*
 * Shows a one-page menu pager of six entries with icons, a help overlay shown once across
 * launches, and two links that open the user protocol and privacy pages in WebActivity. fetchUrl
 * resolves each link first from static fields on AmwayApplication, then from the protocol JSON
 * cached in AppPrefs, and finally from a network request to popConfigUrl shown behind a loading
 * dialog. A successful request also refills the cache and the static fields, so later taps are
 * answered without the network.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.bean.MyHomeMenu;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.ui.adapter.HomeMenuFragmentAdapter;
import com.pelsavio.amway.boku.ui.application.AmwayApplication;
import com.pelsavio.amway.boku.ui.fragment.MyHomeMenuFragment;
import com.pelsavio.amway.boku.ui.view.CirclePageIndicator;
import com.pelsavio.amway.boku.ui.view.HomeViewPager;
import com.pelsavio.amway.boku.ui.view.LoadingDialog;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.prefs.PrefsHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMenuActivity extends BaseFragmentActivity {
    private ImageButton backButton;
    private HomeViewPager viewPager;
    private List<MyHomeMenu> menuList;
    private TextView userProtocolButton;
    private TextView privacyButton;

    private ViewStub helpViewStub;
    private LoadingDialog loadingDialog;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home_my_menu);
        backButton = (ImageButton) findViewById(R.id.my_btn);
        viewPager = (HomeViewPager) findViewById(R.id.view_pager);
        CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        userProtocolButton = (TextView) findViewById(R.id.user_procotol_btn);
        privacyButton = (TextView) findViewById(R.id.privacy_btn);

        menuList = new ArrayList<>();

        // Labels and icons are matched by index, six of each, so adding an entry means extending
        // both together.
        MyHomeMenu menu = new MyHomeMenu();
        List<String> list = new ArrayList<>();
        list.add("我的下载");
        list.add("播放记录");
        list.add("收藏");
        list.add("播放列表");
        list.add("设置");
        list.add("调查问卷");
        menu.setList(list);
        menu.setIcon(new int[]{R.drawable.myload_icon,
                R.drawable.myplay_record_icon,
                R.drawable.myfav_icon,
                R.drawable.myplaylist_icon,
                R.drawable.mysetting_icon,
                R.drawable.mysearch_icon,
        });
        menuList.add(menu);

        MyHomeMenuFragment menuFragment = new MyHomeMenuFragment(getApplicationContext(), 0, menu);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(menuFragment);
        HomeMenuFragmentAdapter adapter = new HomeMenuFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        circleIndicator.setViewPager(viewPager);

        // The default of true shows the overlay on the first visit; the flag is cleared right
        // after inflating, so later launches skip it.
        boolean needShowHelp = PrefsHelper.getInstance(getApplication()).getBoolean("MYMENU", true);
        if (needShowHelp && helpViewStub == null) {
            helpViewStub = (ViewStub) findViewById(R.id.help_viewstub);
            helpViewStub.inflate();
            PrefsHelper.getInstance(getApplicationContext()).putBoolean("MYMENU", false);
        }
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(v -> finish());
        // An empty or null url is ignored, which also covers a config whose url field is missing.
        userProtocolButton.setOnClickListener(v -> fetchUrl(false, url -> {
            if (url == null || url.length() == 0) return;
            openWebPage(url);
        }));
        privacyButton.setOnClickListener(v -> fetchUrl(true, url -> {
            if (url == null || url.length() == 0) return;
            openWebPage(url);
        }));
    }

    // Resolves the protocol/privacy url from memory, then the cached config, then the server
    private void fetchUrl(boolean priv, UrlCallback callback) {
        // A null callback returns before any lookup, dialog or request.
        if (callback == null) return;
        // The static fields are shared by the whole process, so a url fetched once serves both
        // buttons afterwards.
        String url = priv ? AmwayApplication.privacyUrl : AmwayApplication.userProtocolUrl;
        if (TextUtils.isEmpty(url)) {
            String data = AppPrefs.getInstance(getApplicationContext()).getProtocolData();
            if (!TextUtils.isEmpty(data)) {
                try {
                    // The expected shape is an object whose data member holds url1 for the
                    // protocol and url2 for privacy; optString yields an empty string for a
                    // missing key, so the code falls through to the network.
                    JSONObject object = new JSONObject(data);
                    JSONObject data2 = object.getJSONObject("data");
                    AmwayApplication.userProtocolUrl = data2.optString("url1");
                    AmwayApplication.privacyUrl = data2.optString("url2");
                    url = priv ? AmwayApplication.privacyUrl : AmwayApplication.userProtocolUrl;
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        if (!TextUtils.isEmpty(url)) {
            callback.onUrlReady(url);
            return;
        }

        // The dialog is created once and reused, and a second tap while it is showing does not
        // show it again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.dialog_style);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        RequestHelper.get(ApiConstants.popConfigUrl, null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // An empty response returns without calling the callback.
                if (TextUtils.isEmpty(data)) return;
                try {
                    // The raw response is stored before parsing, so it is cached even if parsing
                    // then fails.
                    AppPrefs.getInstance(getApplicationContext()).setProtocolData(data);
                    JSONObject object = new JSONObject(data);
                    JSONObject data2 = object.getJSONObject("data");
                    AmwayApplication.userProtocolUrl = data2.optString("url1");
                    AmwayApplication.privacyUrl = data2.optString("url2");
                    callback.onUrlReady(priv ? AmwayApplication.privacyUrl : AmwayApplication.userProtocolUrl);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFinished() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens the page inside the app's WebActivity under its EXTRA_URL key.
     */
    private void openWebPage(String targetUrl) {
        Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, targetUrl);
        startActivity(intent);
    }

    private interface UrlCallback {
        void onUrlReady(String hyperText);
    }
}
