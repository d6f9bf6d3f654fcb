/*
 * Runs the splash screen: it fetches the protocol config, shows an agreement prompt when the
 * server's protocol version is newer, then starts the video, favorites and training syncs and
 * opens the home screen. initLayout sends the protocol request, and its onFinished starts
 * fetchUserData. fetchUserData picks between an incremental sync and a full import from a bundled
 * asset. Navigation goes through navigationHandler, and scheduleHome posts to it only when
 * dataReady is set and protocolLayout is hidden. Either the agree button or the end of the data
 * import can therefore trigger the move to home, whichever finishes last.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.download.PlayList_listDetailLoad;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.model.FavModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.sync.AccountManager;
import com.pelsavio.amway.boku.logic.sync.DataSyncer;
import com.pelsavio.amway.boku.logic.util.UserAnalysisUtil;
import com.pelsavio.amway.boku.logic.util.SignUtil;
import com.pelsavio.amway.boku.ui.application.AmwayApplication;
import com.pelsavio.amway.boku.ui.application.Valuepass;
import com.pelsavio.amway.boku.ui.receiver.NetworkChangeReceiver;
import com.calneren.android.utils.network.NetworkUtils;
import com.calneren.android.utils.app.AppUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.pelsavio.amway_boku.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen
 */
public class SplashScreenActivity extends BaseFragmentActivity {

    /**
     * Set once the bundled video data is being imported
     */
    private boolean syncing;
    private TextView protocolContentView;
    private TextView agreeButton;
    private TextView cancelButton;
    private LinearLayout protocolLayout;
    /**
     * Value written to the load and refresh preferences whenever a full import happens, so the
     * first incremental sync after an import sends this as its "date" parameter.
     */
    private long syncCutoffTime = 1554051661000L;
    /**
     * Action to start home activity
     */
    @SuppressLint("HandlerLeak")
    private Handler navigationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case -100 has no break and falls into -102, so the splash finishes right after
                // starting the home activity; -101 is ignored.
                case -100:
                    startActivity(new Intent(SplashScreenActivity.this, HomeActivity2.class));
                    SplashScreenActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                case -102:
                	finish();
                	break;
                case -101:
                	break;
                case -104:
                	showDialog(msg.arg1);
                	break;
            }
        }
    };
    /**
     * Data ready
     */
    private boolean dataReady = false;
    private String adaCode = "";//用来获取ada号码

    /**
     * Opens the home screen after the delay once data is ready and the protocol prompt is not shown
     */
    private void scheduleHome(int delay) {
        // All three guards must pass. A call made while the protocol prompt is visible schedules
        // nothing, and the agree button calls scheduleHome(0) again once the prompt is hidden.
        if (!dataReady) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (protocolLayout.getVisibility() == View.VISIBLE){
            return;
        }
        navigationHandler.sendEmptyMessageDelayed(-100, delay);
    }



    /**
     * Computes the screen diagonal in inches; the result is not used
     */
    @SuppressLint("NewApi")
    public static void calculateScreenInches(Activity context) {
        Point point = new Point();
        context.getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel size divided by dpi gives inches per axis; for example 1080 px at 540 dpi gives
        // 2.0.
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
    }


    /**
     * Show the protocol prompt when the server's protocol version is newer than the accepted one
     */
    private void showUpdatePrompt(final String versionNo, final String url1, final String url2) {
        // Highest protocol version the user has already agreed to, as an integer.
        int localVersion = AppPrefs.getInstance(getApplicationContext()).getProtocolDirection();
        // Every non-digit is stripped, so "1.2.3" becomes 123. An empty versionNo makes parseInt
        // throw NumberFormatException, which the caller catches alongside JSONException.
        int serviceVersion = Integer.parseInt(versionNo.replaceAll("\\D",""));
        // Equal or older server versions leave the prompt hidden, so the user agrees only once per
        // version.
        if (serviceVersion <= localVersion) {
            return;
        }
        protocolLayout.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protocolLayout.setVisibility(View.GONE);
                // The accepted version is stored before navigating, so the same version is not
                // prompted again on the next launch.
                AppPrefs.getInstance(getApplicationContext()).setProtocolDirection(serviceVersion);
                scheduleHome(0);
            }
        });

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String  normal = getString(R.string.app_protocol_content);
        builder.append(normal);
        ClickableSpan spanUrl1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(url1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan spanUrl2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(url2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The offsets 14–22 and 23–29 are fixed positions in the R.string.app_protocol_content
        // text, so they must be moved if that text changes.
        builder.setSpan(spanUrl1,14, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(spanUrl2, 23, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolContentView.setText(builder);

        ForegroundColorSpan linkColor1 = new ForegroundColorSpan(Color.parseColor("#cf0039"));
        ForegroundColorSpan linkColor2 = new ForegroundColorSpan(Color.parseColor("#cf0039"));
        builder.setSpan(linkColor1,14, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(linkColor2,23, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolContentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Text is set a second time so the colour spans added after the first setText are shown;
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        protocolContentView.setText(builder);
        // A transparent highlight hides the tap highlight behind the links.
        protocolContentView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * With dataLoaded true, the home screen is allowed after one second and an incremental video
     * sync is requested from the stored load date. With dataLoaded false, the bundled asset is
     * imported first, and home waits for the import's completion callback.
     */
    private void syncVideoData(boolean dataLoaded) {
        if (dataLoaded) {
            dataReady = true;
            scheduleHome(1000);
            Map<String, String> params = new HashMap<>();
            params.put("date", "" + AppPrefs.getInstance(getApplicationContext()).getLoadData());
            params.put("v", "4");
            params.put("method", "video.sync");
            // The signature is computed over the params already in the map, so "sign" must be
            // added last.
            params.put("sign",SignUtil.signParams(params));
            DataSyncer.requestSync(ApiConstants.videoSyncUrl, params, this, DataSyncer.staticsType);
        } else {
            syncing = true;
            // Resetting both preferences to the cutoff makes the later video.sync request fetch
            // only changes after the bundled data.
            AppPrefs.getInstance(getApplicationContext()).setLoadData(syncCutoffTime);
            AppPrefs.getInstance(getApplicationContext()).setRefreshData(syncCutoffTime);

            try {
                InputStream input = getAssets().open("videoInfoJson.txt");
                InputStreamReader inputStreamReader = new InputStreamReader(input);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuffer sb = new StringBuffer("");
                String line;
                // readLine strips line breaks, so the asset content is joined into one string with
                // no separators.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                final String msg = sb.toString();
                new Thread(()->{
                    // The callback runs when the import completes and is what sets dataReady on
                    // this path; scheduleHome only posts a message, so calling it from this thread
                    // is handled on the handler's thread.
                    DataSyncer.syncInBackground(msg, DataSyncer.staticsType, SplashScreenActivity.this, System.currentTimeMillis(), ()->{
                        dataReady = true;
                        scheduleHome(0);
                    });
                    Map<String, String> params = new HashMap<>();
                    params.put("date", ""+AppPrefs.getInstance(getApplicationContext()).getLoadData());
                    params.put("v", "4");
                    params.put("method", "video.sync");
                    params.put("sign",SignUtil.signParams(params));
                    DataSyncer.requestSync(ApiConstants.videoSyncUrl, params, SplashScreenActivity.this, DataSyncer.staticsType);
                    // Runs on the background thread after the sync request, so duplicate rows left
                    // by the import are removed before favourites are migrated.
                    removeDuplicateVideos();



                    // Each status row with favStatus 0 is switched to 1 and saved. A FavModel add
                    // record is created only when the video row exists. The ada is stored as null
                    // when it is blank, and adaCode is read at this point, after fetchUserData has
                    // set it on the main thread.
                    List<VideoStatusModel> favVideoStatusModel = new Select()
                            .from(VideoStatusModel.class)
                            .where("favStatus = " + 0)
                            .execute();
                    for (int i = 0; i < favVideoStatusModel.size(); i++) {
                        VideoModel findVideo = new Select().from(VideoModel.class).where("videoId = ?",
                                favVideoStatusModel.get(i).getVideoId()).orderBy("RANDOM()").executeSingle();
                        favVideoStatusModel.get(i).setFavStatus(1);
                        favVideoStatusModel.get(i).save();
                        if (findVideo != null) {
                            FavModel model = new FavModel();
                            model.setOperation_type(0);
                            model.setLocal_time(favVideoStatusModel.get(i).getFavDate() + "");
                            model.setAda(adaCode == null ? null : (adaCode.trim().length() == 0 ? null : adaCode));
                            model.setVideo_id(findVideo.getVideoId() + "");
                            model.save();
                        }
                    }
                }).start();




            } catch (Exception e) {
            }

        }
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(getApplicationContext(),WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL ,url);
        startActivity(intent);
    }

    /**
     * Starts the video, favorites and training data syncs
     */
    private void fetchUserData() {
        // A changed database version forces a full import.
        boolean forceFullDataLoad = AppPrefs.getInstance(getApplicationContext()).checkDbVersionChanged();
        int versionCode = AppUtil.getVersionCode(SplashScreenActivity.this);
        String versionName = AppUtil.getVersionName(SplashScreenActivity.this);
        // For version code 24 named "3.0.5", the first launch after markSecondTimesOn also forces
        // a full import; later launches skip this branch.
        if ((versionCode == 24) && "3.0.5".equals(versionName)) {
            if (!AppPrefs.getInstance(this).isSecondTimesOn()) {
                AppPrefs.getInstance(this).markSecondTimesOn();

                forceFullDataLoad = true;
            }
        }

        if(forceFullDataLoad) {
            // A full import resets the training date to 0 so the training request below asks from
            // the start.
            AppPrefs.getInstance(getApplicationContext()).setTrainLoadData(0L);
            AppPrefs.getInstance(getApplicationContext()).setLoadData(syncCutoffTime);
            AppPrefs.getInstance(getApplicationContext()).setRefreshData(syncCutoffTime);
        }
        // An incremental sync needs no forced import and a stored load date above 0. For example,
        // a fresh install with load date 0 gives false and takes the asset import path, and a
        // forced run is false even though the cutoff was just stored.
        boolean data = (!forceFullDataLoad) && (AppPrefs.getInstance(getApplicationContext()).getLoadData() > 0);
        syncVideoData(data);

        adaCode = UserAnalysisUtil.getCommonMapData(getApplicationContext()).get("ada").toString().trim();
        // Favourite and playlist syncs only run when an ada is present; otherwise only the video
        // and training syncs start.
        if (adaCode.trim().length() != 0) {
            AccountManager.setAda(adaCode);
            //开始同步
            Map<String, String> params = new HashMap<>();
            params.put("ada", adaCode);
            DataSyncer.requestSync(ApiConstants.favorApiBaseUrl + "queryUserFavorRecords", params, this, DataSyncer.favoriteType);
            PlayList_listDetailLoad.loadData(adaCode);
        }

        final long trainDate = AppPrefs.getInstance(getApplicationContext()).getTrainLoadData();
        // trainDate is read on this thread before the request thread starts, and appended straight
        // to the training URL.
        new Thread(() -> DataSyncer.requestSync(ApiConstants.trainVideoUrl + trainDate, null, SplashScreenActivity.this, DataSyncer.trainType)).start();
    }

    /**
     * Checks for a version update and makes sure a video storage path is set
     */
    private void ensureDeviceId() {
        // Despite the method name, no device id is handled here: it checks for a version update
        // and fills in the video storage path when it is empty.
        AppPrefs.getInstance(getApplicationContext()).checkVersionUpdate();

        if (TextUtils.isEmpty(AppPrefs.getInstance(getApplicationContext()).getVideoSdPath())) {
            AppPrefs.getInstance(getApplicationContext()).setVideoSdPath(MediaPaths.getVideosDir(getApplicationContext()));
        }
    }

    /**
     * decide network availability
     */
    @Override
    protected void setupNetworkState() {
        ensureDeviceId();
        //judge network
        if (NetworkUtils.isMobileNetwork(getApplicationContext())) {
            Valuepass.getInstance().setActive(false);
        } else {
            NetworkChangeReceiver.currentSsid = ((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
            Valuepass.getInstance().setActive(true);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_screen_splash);
        protocolContentView = (TextView) findViewById(R.id.protocol_content_tv);
        agreeButton = (TextView)findViewById(R.id.protocol_agree_btn);
        cancelButton = (TextView)findViewById(R.id.protocol_cancel_btn);
        protocolLayout = (LinearLayout) findViewById(R.id.protocol_layout);
        // The computed size is discarded, so this call has no lasting effect.
        calculateScreenInches(this);

        // The user data sync starts from onFinished and not from onSuccess, so it runs whether the
        // protocol request succeeds or fails.
        RequestHelper.get(ApiConstants.popConfigUrl, null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String json) {
                System.out.println("协议接口 onSuccess " + json);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    // The raw JSON is stored before parsing, so it is kept even when parsing later
                    // fails.
                    AppPrefs.getInstance(getApplicationContext()).setProtocolData(json);
                    JSONObject obj = new JSONObject(json);
                    JSONObject dataObj = obj.getJSONObject("data");
                    String versionNo = dataObj.optString("versionNo");
                    AmwayApplication.userProtocolUrl = dataObj.optString("url1");
                    AmwayApplication.privacyUrl = dataObj.optString("url2");
                    showUpdatePrompt(versionNo, AmwayApplication.userProtocolUrl, AmwayApplication.privacyUrl);
                } catch (JSONException | NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                System.out.println("协议接口 onError");
            }

            @Override
            public void onFinished() {
                System.out.println("协议接口 onFinished");
                fetchUserData();
            }
        });
    }

    @Override
    protected void onLayoutReady() {
        //no op
    }

    /**
     * Finds valid videos that share a videoId, deletes each such id, then saves the collected
     * models again.
     */
    public void removeDuplicateVideos() {
        List<VideoModel> localVideos = new Select().from(VideoModel.class).where("valid = ?", 1).execute();
        List<VideoModel> listToRemove = new ArrayList<>();
        // For each index i, every later entry with the same videoId is collected. Three copies at
        // indexes 0, 1 and 2 add 2 and 1 for i=0, then 2 again for i=1.
        for (int i = 0; i<localVideos.size()-1;i++) {
            for (int j = localVideos.size()-1;j>i;j--) {
                if (localVideos.get(j).getVideoId() == localVideos.get(i).getVideoId()) {
                    listToRemove.add(localVideos.get(j));
                }
            }
        }
        // Entries sharing a videoId are cut down to the first one, so in the example only one
        // entry remains and deleteVideo is called once for that id.
        for (int i = 0; i<listToRemove.size()-1;i++) {
            for (int j = listToRemove.size()-1;j>i;j--) {
                if (listToRemove.get(j).getVideoId() == listToRemove.get(i).getVideoId()) {
                    listToRemove.remove(j);
                }
            }
        }
        for (int i = 0; i<listToRemove.size();i++) {
            try {
                VideoQueries.deleteVideo(listToRemove.get(i).getVideoId());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        for (int i = 0; i<listToRemove.size();i++) {
            listToRemove.get(i).save();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回按键
        switch (keyCode) {
            // Back is not passed to super, so the default back handling never starts and the
            // splash cannot be left this way.
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Has a single method, so the import completion passed as a lambda can implement it.
     */
    public interface SyncCallback {
        /**
         * Triggered when the data sync has finished
         */
        void onSyncComplete();
    }

}
