/*
 * Fetches data from the server and writes it to the local ActiveAndroid database, with a type
 * string choosing how each response is handled. requestSync issues a GET and passes a successful
 * body to dispatchSync on a new thread. dispatchSync routes it through further background threads
 * to processSyncData or VideoStaticsParser, and for the statics type it also stores the load time
 * and chains a loadStaticsType request. processSyncData parses with Gson, saves navigation
 * entries, videos or favourites inside transactions, and notifies listeners through the event bus
 * on the activity's UI thread.
 */
package com.pelsavio.amway.boku.logic.sync;

import android.app.Activity;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.download.VideoInfoLoad;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.net.VideoStaticsParser;
import com.pelsavio.amway.boku.logic.model.FavModel;
import com.pelsavio.amway.boku.logic.model.FavVideolListResponse;
import com.pelsavio.amway.boku.logic.model.Models;
import com.pelsavio.amway.boku.logic.model.TrainModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.logic.util.SignUtil;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.VideoSyncFinishedEvent;
import com.pelsavio.amway.boku.ui.provider.event.FavUpdateEven;
import com.pelsavio.amway.boku.ui.activity.SplashScreenActivity;
import com.calneren.android.utils.log.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSyncer {
    /**
     * Type keys are compared with equals and, not being final, are read at call time. A type
     * matching none of them is fetched but never stored.
     */
    public static String staticsType = VideoInfoLoad.ALL;
    public static String trainType = "TRAIN";
    public static String videoSyncType = VideoInfoLoad.REFRESH;
    public static String favoriteType = "favorite";
    public static String loadStaticsType = "LOADVIDEOSTATICSDATA";

    public static void requestSync(String url, Map<String, String> params, Activity activity, final String type) {
        // The time is taken before the request is sent, so stored load and refresh times mark when
        // the fetch began.
        final long loadTime = System.currentTimeMillis();
        RequestHelper.get(url, params, new RequestCallback<String>() {
            @Override
            public void onSuccess(final String data) {
                new Thread(() -> dispatchSync(data, type, activity, loadTime)).start();
            }

            @Override
            public void onError(Throwable error) {
               onSyncError(type, activity, error);
            }
        });
    }

    /**
     * Only the video refresh type reports failure, with a toast and a failed
     * VideoSyncFinishedEvent on the UI thread. Other types produce no notification.
     */
    static private void onSyncError(String type, Activity activity, Throwable error){
        if (type.equals(videoSyncType))
            activity.runOnUiThread(() -> {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                BusHolder.getBus().post(new VideoSyncFinishedEvent(false));
            });
    }

    /**
     * Refresh data goes straight to syncInBackground. Other types are handled on another thread:
     * statics-data responses go to VideoStaticsParser, and train, statics and favourite responses
     * go to syncInBackground. The code below does not wait for that work, so the chained statics
     * request may be sent before the first response is saved.
     */
    static private void dispatchSync(String data, String type, Activity activity, long loadTime) {
        if (type.equals(videoSyncType))
            syncInBackground(data, type, activity, loadTime, null);
        else {
            new Thread(() -> {
                if (type.equals(loadStaticsType))
                    VideoStaticsParser.parseVideoStatics(data, activity.getApplicationContext());
                if (type.equals(trainType) || type.equals(staticsType) || type.equals(favoriteType))
                    syncInBackground(data, type, activity, loadTime, null);
            }).start();
        }

        if (type.equals(staticsType)) {
            AppPrefs.getInstance(activity).setLoadData(loadTime);
            Map<String, String> params = new HashMap<String, String>();
            params.put("date", "1");
            params.put("", "4");
            params.put("method", "statics.sync");
            // signParams receives the map before the sign entry itself is added.
            params.put("sign", SignUtil.signParams(params));
            // The chained response comes back through dispatchSync as loadStaticsType and goes to
            // VideoStaticsParser.
            requestSync(ApiConstants.staticsUrl, params, activity, loadStaticsType);
        } else if (type.equals(trainType)) {
            AppPrefs.getInstance(activity).setTrainLoadData(loadTime);
        }
    }

    public static void syncInBackground(String data, String type, Activity activity, long loadTime,
                                        SplashScreenActivity.SyncCallback syncCallback) {
        // The callback is used only on the statics path, from the finally block on this background
        // thread, whether or not the transaction committed.
        new Thread(() -> processSyncData(data, type, activity, loadTime, syncCallback)).start();
    }

    static private void processSyncData(String data, String type, Activity activity,
                                        long loadTime, SplashScreenActivity.SyncCallback syncCallback) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Fields marked final, transient or static are skipped when JSON is mapped onto the
        // models.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        Gson gson = gsonBuilder.create();
        if (type.equals(staticsType)) {
            Models models = gson.fromJson(data, Models.class);
            try {
                // All navigation and video saves share one transaction, marked successful only
                // when the result is 1 and data is present. Any other result, or a caught
                // exception, rolls back every save made here.
                ActiveAndroid.beginTransaction();
                if (models.getResult() == 1 && models.getData() != null) {
                    if (models.getData().getFirstNavigationList() != null) {
                        for (int i = 0; i < models.getData().getFirstNavigationList().size(); i++) {
                            models.getData().getFirstNavigationList().get(i).save();
                        }
                    }

                    if (models.getData().getSecondNavigationList() != null) {
                        for (int i = 0; i < models.getData().getSecondNavigationList().size(); i++) {
                            models.getData().getSecondNavigationList().get(i).save();
                        }
                    }

                    if (models.getData().getThirdNavigationList() != null) {
                        for (int i = 0; i < models.getData().getThirdNavigationList().size(); i++) {
                            models.getData().getThirdNavigationList().get(i).save();
                        }
                    }

                    if (models.getData().getVideo() != null) {
                        for (int i = 0; i < models.getData().getVideo().size(); i++) {
                            try {
                                // Each id is passed to deleteVideo before the save. An exception
                                // there is printed, and the save still runs.
                                VideoQueries.deleteVideo(models.getData().getVideo().get(i).getVideoId());
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            models.getData().getVideo().get(i).save();
                        }
                    }
                    ActiveAndroid.setTransactionSuccessful();
                }
            } catch (Exception e) {
            } finally {
                ActiveAndroid.endTransaction();
                if (syncCallback != null) {
                    syncCallback.onSyncComplete();
                }
            }
            LogUtil.debug("");
        }

        // Refresh and training responses share one TrainModel parse. An exception here ends the
        // transaction uncommitted and leaves the thread, so no success toast or event follows.
        if (type.equals(videoSyncType) || type.equals(trainType)) {
            ActiveAndroid.beginTransaction();
            try {
                TrainModel trainModel = gson.fromJson(data, TrainModel.class);
                if (trainModel.getVideoList() != null) {
                    for (int i = 0; i < trainModel.getVideoList().size(); i++) {
                        try {
                            VideoQueries.deleteVideo(trainModel.getVideoList().get(i).getVideoId());
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        trainModel.getVideoList().get(i).save();
                    }
                }
                ActiveAndroid.setTransactionSuccessful();
                if (type.equals(videoSyncType)) {
                    // This is reached only when every save succeeded, so the refresh time is not
                    // stored after a partial save.
                    AppPrefs.getInstance(activity).setRefreshData(loadTime);
                }
            } finally {
                ActiveAndroid.endTransaction();
            }
            if (type.equals(videoSyncType)) {
                // Success feedback must run on the UI thread because this method runs on a
                // background one.
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    BusHolder.getBus().post(new VideoSyncFinishedEvent(true));
                });
            }

        }

        if (type.equals(favoriteType)) {
            String ada = PlayProgressUtil.buildBaseParams(activity).get("").toString().trim();
            FavVideolListResponse favoriteModel = gson.fromJson(data, FavVideolListResponse.class);
            if (favoriteModel.getFavorRecordsList() != null) {
                // An empty list returns before the local favourites are cleared, so they are kept.
                // A null list skips the whole block, including the update event.
                if (favoriteModel.getFavorRecordsList().size() <= 0)
                    return;
                if (ada == null || ada.trim().length() == 0) {
                    favoriteModel.getFavorRecordsList().get(0).getAda();
                }
                List<FavModel> omList = new Select().from(FavModel.class)
                        .where("operation_type = 0 and favAda IS NULL")
                        .execute();
                for (int i = 0; i < omList.size(); i++) {
                    VideoModel model = new Select().from(VideoModel.class)
                            .where("videoId = ?",
                                    omList.get(i).getVideo_id()).orderBy("RANDOM()")
                            .executeSingle();
                }
                //本地收藏清空
                new Delete().from(FavModel.class).execute();
                //请求回来收藏保存
                ActiveAndroid.beginTransaction();
                // Each record's local_time is replaced with parseTime's millisecond value as a
                // decimal string before saving, and the whole replacement set commits together.
                try {
                    for (int i = 0; i < favoriteModel.getFavorRecordsList().size(); i++) {
                        long localTime = parseTime(favoriteModel.getFavorRecordsList()
                                .get(i).getLocal_time());
                        favoriteModel.getFavorRecordsList().get(i).setLocal_time(localTime + "");
                        favoriteModel.getFavorRecordsList().get(i).save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                // This is posted only after the new favourites have committed, so listeners
                // re-reading the table see the replaced set.
                activity.runOnUiThread(() -> {
                    BusHolder.getBus().post(new FavUpdateEven());
                });
            }
        }
    }

    /**
     * A new formatter per call keeps the concurrent sync threads from sharing one. An unparseable
     * string is printed and the current time returned instead, so callers always get a value.
     */
    public static long parseTime(String lossTime) {
        SimpleDateFormat df = new SimpleDateFormat("");
        try {
            return df.parse(lossTime).getTime();
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return System.currentTimeMillis();
    }

}
