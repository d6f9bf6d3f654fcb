/*
 * Fetches video data from the server and stores it locally, with the type string choosing the
 * parse and any follow-up work. Most types are parsed on a new thread, REFRESH on the thread that
 * delivers the response, and a load of ALL also stores its load time and chains a signed
 * statistics request with type LOADVIDEOSTATICSDATA. parseVideoData maps the JSON by type and
 * saves it in ActiveAndroid transactions, replacing each video by deleting its id before saving.
 * For favorites it first re-sends locally pending favorites, then replaces the whole favorite
 * table with the server list and posts FavUpdateEven on the UI thread.
 */
package com.pelsavio.amway.boku.logic.download;

import android.app.Activity;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.logic.constant.VideoConstant;
import com.pelsavio.amway.boku.logic.db.SettingDBUtil;
import com.pelsavio.amway.boku.logic.db.VideoDBUtil;
import com.pelsavio.amway.boku.logic.model.FavModel;
import com.pelsavio.amway.boku.logic.model.FavVideolListResponse;
import com.pelsavio.amway.boku.logic.model.Models;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.TrainModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.parse.HttpResponse;
import com.pelsavio.amway.boku.logic.parse.VideoStaticsParser;
import com.pelsavio.amway.boku.logic.util.SignUtil;
import com.pelsavio.amway.boku.logic.util.UserAnalysisUtil;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.provider.event.FavUpdateEven;
import com.pelsavio.amway.boku.ui.provider.event.RefreshEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the video data from the server
 */
public class VideoInfoLoad {

    /**
     * Type keys compared with equals, so case matters: FAVORITE is lowercase "favorite" while the
     * others are uppercase.
     */
    public static String ALL = "ALL";
    public static String TRAIN = "TRAIN";
    //刷新
    public static String REFRESH = "REFRESH";

    public static String FAVORITE = "favorite";//喜欢的VIDEO

    /**
     * 加载统计数据
     */
    public static String LOADVIDEOSTATICSDATA = "LOADVIDEOSTATICSDATA";

    /**
     * 加载所有视频信息
     *
     * @param url     请求路径
     * @param map     参数列表
     * @param context Activity上下文
     * @param type    标识
     */
    public static void videoLoadAll(String url, Map<String, String> map, final Activity context, final String type) {
        // Taken when the request is sent, not when it returns; this is the time stored as the
        // load, refresh or train time.
        final long currentTime = System.currentTimeMillis();
        RequestHelper.get(url, map, new HttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                downloadSuccess(result, type, context, currentTime);
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * 成功后的回调
     */
    private static void downloadSuccess(final String result, final String type, final Activity activity, long currentTime) {
        //如果是刷新
        if (type.equals(REFRESH)) {
            // REFRESH is parsed on the callback's own thread, so its Toast and RefreshEvent come
            // from there; every other type is parsed on a new thread.
            SettingDBUtil.getInstance(activity).setRefreshDataTime(currentTime);
            parseVideoData(result, type, activity);
        } else {    //如果不是刷新直接开子线程处理
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //发送统计接口，播放次数 比较特殊
                    if (type.equals(LOADVIDEOSTATICSDATA)) {
                        // The statistics response is handed only to VideoStaticsParser and does
                        // not go through parseVideoData.
                        VideoStaticsParser.parse(result, activity.getApplicationContext());
                    }
                    // Types not listed here, such as LOADVIDEOSTATICSDATA, are not parsed into
                    // video tables.
                    if (type.equals(TRAIN) || type.equals(ALL) || type.equals(FAVORITE)) {
                        parseVideoData(result, type, activity);
                    }
                }
            }).start();
        }

        // Runs right after the parse thread starts, so the load time is stored and the statistics
        // request sent while the ALL data may still be saving.
        if (type.equals(ALL)) {
            SettingDBUtil.getInstance(activity).setLoadDataTime(currentTime);
            //发送获取数据统计的请求
            Map<String, String> map = new HashMap<String, String>();
            map.put("date", "1");
            map.put("v", "4");
            map.put("method", "statics.sync");
            // The signature covers date, v and method, and is added to the map only after it has
            // been computed.
            String sign = SignUtil.signParams(map);
            map.put("sign", sign);
            // The chained type matches neither ALL nor TRAIN, so this chain stops after one extra
            // request.
            videoLoadAll(VideoConstant.REQUEST_URL, map, activity, LOADVIDEOSTATICSDATA);
        } else if (type.equals(TRAIN)) {
            SettingDBUtil.getInstance(activity).setTrainDataTime(currentTime);
        }
    }

    /**
     * 解析视频数据
     */
    public static void parseVideoData(String result, String type, Activity activity) {
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC, Modifier.FINAL);
        Gson gson = builder.create();
        //如果是全部则解析所有
        if (type.equals(ALL)) {
            Models models = gson.fromJson(result, Models.class);
            // If any save throws, setTransactionSuccessful is never reached and endTransaction in
            // the finally block rolls the whole batch back.
            ActiveAndroid.beginTransaction();
            try {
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
                            // Deleting the old row first means the save replaces the video; a
                            // failed delete is logged and the save still runs.
                            VideoDBUtil.deleteVideo(models.getData().getVideo().get(i).getVideoId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        models.getData().getVideo().get(i).save();
                    }
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        if (type.equals(REFRESH) || type.equals(TRAIN)) {
            TrainModel models = gson.fromJson(result, TrainModel.class);
            ActiveAndroid.beginTransaction();
            try {
                if (models.getVideoList() != null) {
                    for (int i = 0; i < models.getVideoList().size(); i++) {
                        try {
                            VideoDBUtil.deleteVideo(models.getVideoList().get(i).getVideoId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        models.getVideoList().get(i).save();
                    }
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

            // Only REFRESH gets the Toast and RefreshEvent; TRAIN saves silently.
            if (type.equals(REFRESH)) {
                Toast.makeText(activity, "更新成功", Toast.LENGTH_SHORT).show();
                BusHolder.getBus().post(new RefreshEvent());
            }
        }
        //解析喜欢列表
        if (type.equals(FAVORITE)) {
            String ada = UserAnalysisUtil.getCommonMapData(activity).get("ada").toString().trim();
            FavVideolListResponse models = gson.fromJson(result, FavVideolListResponse.class);
            //防止空指针
            if (models.getFavorRecordsList() != null && models.getFavorRecordsList().size() > 0) {
                if (ada == null || ada.trim().length() == 0) {
                    ada = models.getFavorRecordsList().get(0).getAda();
                }
                //先查询需要重新同步的 然后重新发送喜欢收藏请求
                List<FavModel> favModelList = new Select().from(FavModel.class).where("operation_type = 0 and favAda IS NULL").execute();
                for (int m = 0; m < favModelList.size(); m++) {
                    // executeSingle keeps one row; with RANDOM() order, any one of several rows
                    // sharing the id may be chosen.
                    VideoModel videoModel = new Select().from(VideoModel.class).where("videoId = ?", favModelList.get(m).getVideo_id()).orderBy("RANDOM()").executeSingle();
                    if (videoModel != null) {
                        // Only favorites whose video is still stored are re-sent; the others are
                        // dropped by the wipe below.
                        UserAnalysisUtil.favorClick(activity, videoModel, true);
                    }
                }

                // The whole local favorite table is replaced by the server's list.
                new Delete().from(FavModel.class).execute();

                ActiveAndroid.beginTransaction();     //启动数据库事务
                try {
                    for (int i = 0; i < models.getFavorRecordsList().size(); i++) {
                        // local_time arrives as "yyyyMMdd HH:mm:ss" and is stored as epoch
                        // milliseconds in text form; a value that does not parse becomes the
                        // current time.
                        models.getFavorRecordsList().get(i).setLocal_time(dateToStamp(models.getFavorRecordsList().get(i).getLocal_time()) + "");
                        models.getFavorRecordsList().get(i).save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                //发送到主线程更新喜欢列表
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BusHolder.getBus().post(new FavUpdateEven());
                    }
                });
            }
        }
    }

    /**
     * 时间转成时间戳，解析失败时返回当前时间
     */
    public static long dateToStamp(String time) {
        // A new formatter for each call, so calls from different worker threads never share one;
        // parsing uses the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
        // Parsed dates come back as milliseconds since the epoch.
        return date.getTime();
    }
}
