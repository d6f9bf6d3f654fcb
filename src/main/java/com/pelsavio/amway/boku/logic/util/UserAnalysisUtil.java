/*
 * Builds analytics event records for user actions and keeps their parameters as a flat query-style
 * string. Each event method starts from getCommonMapData, which holds the user's ada value, the
 * device MAC address and the local time. It then adds fields for that event, joins the map into
 * "key=value&..." form through getUrlWithQueryString, and fills a UserAnalysisModel with a server
 * method name, a type tag and the current epoch millis before calling save. PlayList, videoLabel
 * and playListDetail only return the built map and save nothing. getRequestParamsMap splits a
 * stored parameter string back into a map.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.pelsavio.amway.boku.logic.db.UserDBUtil;
import com.pelsavio.amway.boku.logic.model.UserAnalysisModel;
import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.restful.UserAnalysisRestful;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class UserAnalysisUtil {

    /**
     * Tags written into each record's anaType so a record's kind can be told apart; loginAndLogout
     * uses USER_BINDING and each click method uses its matching constant.
     */
    public static final String USER_BINDING = "UserBinding";
    public static final String PLAYLIST = "PlayList";
    public static final String FAVOR_CLICK = "FavorClick";
    public static final String DOWNLOAD_CLICK = "DownloadClick";
    public static final String SEARCH_CLICK = "SearchClick";
    public static final String SHARE_CLICK = "ShareClick";
    public static final String PLAY_CLICK = "PlayClick";

    /**
     * Records a binding event whose operation_type is the code of the given login or logout type.
     */
    public static void loginAndLogout(Context context, UserAnalysisRestful.TYPE type) {
        HashMap<String, String> params = getCommonMapData(context);
        params.put("operation_type", type.getCode());
        UserAnalysisModel model = new UserAnalysisModel();
        model.setMethod("generateBindingRecords");
        model.setParameter(getUrlWithQueryString(params));
        model.setAnaType(USER_BINDING);
        model.setLocal_time(System.currentTimeMillis());
        model.save();
    }

    /**
     * Gives an empty string for a null map; otherwise the result is the same as getParamString.
     */
    private static String getUrlWithQueryString(HashMap params){
        String urlFullWithQuery ="";

        if(params != null){
            String paramString = getParamString(params);
            urlFullWithQuery  = paramString;
        }
        return urlFullWithQuery;
    }

    /**
     * The map must hold at least one entry: for an empty map the loop leaves "", and substring(1)
     * on "" throws StringIndexOutOfBoundsException. Every map built in this class through
     * getCommonMapData already holds three keys.
     */
    private static String getParamString(HashMap<String, String> params){
        String paramString="";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // HashMap gives no set order, so pairs can appear in any order. Keys and values are
            // joined as they are, and a null value becomes the text "null".
            paramString += "&" + entry.getKey() + "=" + entry.getValue();
        }
        // drop the leading "&"
        paramString = paramString.substring(1);
        return paramString;
    }

    /**
     * share
     *
     * @param context
     * @param shareType  share channel
     */
    public static void sharePlatmClick(Context context, String shareType) {
        HashMap<String, String> params = getCommonMapData(context);
        // The channel text is stored as given, and a null channel is written as "null".
        params.put("channel", shareType);

        UserAnalysisModel model = new UserAnalysisModel();
        model.setMethod("insertShareRecords");
        model.setParameter(getUrlWithQueryString(params));
        model.setAnaType(SHARE_CLICK);
        model.setLocal_time(System.currentTimeMillis());
        model.save();
    }

    /**
     * download
     *
     * @param context
     * @param videoModel
     */
    public static void downloadClick(Context context, VideoModel videoModel) {
        HashMap<String, String> params = getCommonMapData(context);
        params.put("video_name", videoModel.getTitle());
        // The id is turned into its decimal text; the title is stored as it is.
        params.put("video_id", String.valueOf(videoModel.getVideoId()));

        UserAnalysisModel model = new UserAnalysisModel();
        model.setMethod("insertDownRecords");
        model.setParameter(getUrlWithQueryString(params));
        model.setAnaType(DOWNLOAD_CLICK);
        model.setLocal_time(System.currentTimeMillis());
        model.save();
    }

    /**
     * favor
     *
     * @param context
     * @param videoModel
     * @param isFavorAdd true，favor 0；false，fovor 1
     */
    public static void favorClick(Context context, VideoModel videoModel, boolean isFavorAdd) {
        HashMap<String, String> params = getCommonMapData(context);
        params.put("video_name", videoModel.getTitle());
        params.put("video_id", String.valueOf(videoModel.getVideoId()));
        // Adding a favourite is sent as "0" and removing one as "1".
        params.put("operation_type", isFavorAdd ? "0" : "1");

        UserAnalysisModel model = new UserAnalysisModel();
        model.setMethod("insertFavorRecords");
        model.setParameter(getUrlWithQueryString(params));
        model.setAnaType(FAVOR_CLICK);
        model.setLocal_time(System.currentTimeMillis());
        model.save();
    }

    /**
     * playVideo
     *
     * @param context
     * @param videoModel
     * @param playType video format
     * @param playTime play position
     */
    public static void playClick(Context context, VideoModel videoModel, int playType, int playTime) {
        HashMap<String, String> params = getCommonMapData(context);
        params.put("video_name", videoModel.getTitle());
        params.put("video_id", String.valueOf(videoModel.getVideoId()));
        // The position is read as milliseconds and formatted as a time of day in UTC. For
        // example, 61500 gives "00:01:01:500", and positions of 24 hours or more wrap around.
        SimpleDateFormat spf = new SimpleDateFormat("HH:mm:ss:SSS");
        spf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String playtime = spf.format(new Date(playTime));
        params.put("play_time",playtime);
        // playType is sent under the key video_format.
        params.put("video_format", String.valueOf(playType));

        UserAnalysisModel model = new UserAnalysisModel();
        model.setMethod("insertViewRecords");
        model.setParameter(getUrlWithQueryString(params));
        model.setAnaType(PLAY_CLICK);
        model.setLocal_time(System.currentTimeMillis());
        model.save();
    }

    /**
     * playAudio
     * @param context
     * @param videoId
     * @param videoName
     * @param playType video format
     * @param playTime play position
     */
    public static void audioPlayClick(Context context, long videoId, String videoName, int playType, int playTime) {
        HashMap<String, String> params = getCommonMapData(context);
        params.put("video_name", videoName);
        params.put("video_id", String.valueOf(videoId));
        // The position is formatted in the same way as in playClick: milliseconds shown as a UTC
        // time of day.
        SimpleDateFormat spf = new SimpleDateFormat("HH:mm:ss:SSS");
        spf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String playtime = spf.format(new Date(playTime));
        params.put("play_time",playtime);
        params.put("video_format", String.valueOf(playType));

        UserAnalysisModel model = new UserAnalysisModel();
        model.setMethod("insertViewRecords");
        model.setParameter(getUrlWithQueryString(params));
        model.setAnaType(PLAY_CLICK);
        model.setLocal_time(System.currentTimeMillis());
        model.save();
    }

    /**
     * SearchClick
     *
     * @param context
     * @param searchWord
     */
    public static void searchClick(Context context, String searchWord) {
        HashMap<String, String> params = getCommonMapData(context);
        // A search word that contains '&' or '=' cannot be split back into the same pair by
        // getRequestParamsMap.
        params.put("key_word", searchWord);

        UserAnalysisModel model = new UserAnalysisModel();
        model.setMethod("insertSearchRecords");
        model.setParameter(getUrlWithQueryString(params));
        model.setAnaType(SEARCH_CLICK);
        model.setLocal_time(System.currentTimeMillis());
        model.save();
    }

    /**
     * Builds the playlist fields on top of the common ones and returns the map to the caller
     * without saving a record.
     */
    public static HashMap PlayList(Context context, String playlistName, String playMode, String listSequence, int operationType){
        HashMap<String, String> params = getCommonMapData(context);

        params.put("playlist_name", playlistName);
        params.put("play_mode", playMode);
        params.put("list_sequence", listSequence);
        params.put("operation_type", String.valueOf(operationType));

        return params;
    }

    public static HashMap videoLabel(Context context, VideoModel videoModel, String label){
        HashMap<String, String> params = getCommonMapData(context);

        params.put("video_name", videoModel.getTitle());
        params.put("video_id", String.valueOf(videoModel.getVideoId()));
        params.put("label_str", label);

        return params;
    }

    /**
     * optionType is stored under operation_type, next to the video, format, playlist and sequence
     * fields.
     */
    public static HashMap playListDetail(Context context, VideoModel videoModel, int videoFormat, String playlistName, int videoSequence, int optionType ){
        HashMap<String, String> params = getCommonMapData(context);

        params.put("video_name", videoModel.getTitle());
        params.put("video_id", String.valueOf(videoModel.getVideoId()));
        params.put("video_format", String.valueOf(videoFormat));
        params.put("playlist_name", playlistName);
        params.put("video_sequence", String.valueOf(videoSequence));
        params.put("operation_type", String.valueOf(optionType));

        return params;
    }

    /**
     * getCommonMapData
     * @return
     */
    public static HashMap getCommonMapData(Context context) {
        HashMap<String, String> params = new HashMap<>();
        // With no stored user, ada is sent as an empty string, so the key is present in every map.
        UserModel user = UserDBUtil.getInstance(context).getUserInfo();
        if (user != null) {
            params.put("ada", String.valueOf(user.getAda()));
        } else {
            params.put("ada", "");
        }
        params.put("mac_url", getDeviceMacAddress(context));
        // Uses the device's default time zone, unlike the UTC formatting of play positions. For
        // example, 2 March at 09:05:07 gives "yyyyMMdd HH:mm:ss" text such as "20xx0302 09:05:07".
        SimpleDateFormat spf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        String time = spf.format(new Date());
        params.put("local_time", time);
        return params;
    }

    /**
     * @return mac address
     */
    private static String getDeviceMacAddress(Context context) {
        // Stays "" when Wi-Fi is turned off.
        String macAddr = "";
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMan.isWifiEnabled()) {
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            macAddr = wifiInf.getMacAddress();
        }
        return macAddr;
    }

    /**
     * Reverses getParamString. For example, "ada=&mac_url=x" gives ada → "" and mac_url → "x".
     */
    public static HashMap<String, String> getRequestParamsMap(UserAnalysisModel userAnalysisModel) {
        String[] paramsTemp = userAnalysisModel.getParameter().split("&");
        HashMap<String, String> params = new HashMap<String, String>();
        for (String param : paramsTemp) {
            String[] values = param.split("=");
            // "ada=".split("=") gives only ["ada"], because trailing empty strings are dropped, so
            // the value becomes "". A pair with more than one '=' also gives "", and a later
            // duplicate key overwrites an earlier one.
            params.put(values[0], values.length == 2 ? values[1] : "");
        }
        return params;
    }
}
