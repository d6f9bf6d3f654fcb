/*
 * Builds analytics records for user actions (plays, downloads, online viewing, favourites, shares,
 * bindings and searches) and sends them to a server. Each report method starts from
 * buildBaseParams and adds its own keys. It flattens the map into a "key=value&..." string with
 * buildQuery and stores that string in a UserAnalysisModel, together with a method name and a type
 * tag. sendAnalysis then splits the string back into a map with parseParameters, picks the
 * endpoint from the method name and issues a GET through RequestHelper, calling the model's
 * delete() on success. reportOnlineClick and saveSearchKeyword also write to local preferences
 * alongside the request.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.helper.Binding;
import com.pelsavio.amway.boku.logic.model.UserAnalysisModel;
import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.calneren.android.utils.prefs.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PlayProgressUtil
{

	/**
	 * Left-pads a digit string with zeros for the time fields of reportPlayClick. With len 2, "5"
	 * becomes "05"; with len 3, "7" becomes "007". A string already at or beyond the width, such
	 * as an hour count of "123", is returned unchanged, and any other len leaves the input as it
	 * is.
	 */
	private static String padNumber(String srcNum, int len)
	{
		String tmpNum = srcNum;
		switch (len)
		{
			case 2:
				if (tmpNum.length() == 1)
				{
					tmpNum = "0" + tmpNum;
				}
				break;

			case 3:
				int size = tmpNum.length();
				switch (size)
				{
					case 1:
						tmpNum = "00" + tmpNum;
						break;

					case 2:
						tmpNum = "" + tmpNum;

					default:
						break;
				}

			default:
				break;
		}

		return tmpNum;
	}

	/**
	 * Turns a parameter map into the query-style string stored on the model; a null map yields an
	 * empty string instead of reaching toQueryString.
	 */
	private static String buildQuery(HashMap hashMap)
	{
		if (null != hashMap)
		{
			return toQueryString(hashMap);
		}
		else
		{
			return "";
		}
	}

	/**
	 * Every report method in this class starts from this map. It holds a value from the stored
	 * user model's getAda() (empty when no user is stored), the device MAC from getMacAddress2 and
	 * a formatted local time. Each call returns a fresh map, so callers can add to it freely.
	 */
	public static HashMap buildBaseParams(Context context)
	{
		HashMap hashMap = new HashMap();
		UserModel userModel = UserPrefs.getInstance(context).getUserModel();
		if (null != userModel)
		{
			hashMap.put("", String.valueOf(userModel.getAda()));
		}
		else
		{
			hashMap.put("", "");
		}
		hashMap.put("mac_url", getMacAddress2(context));
		String shortTime = "";
		shortTime = new SimpleDateFormat(shortTime).format(new Date());
		hashMap.put("local_time", shortTime);
		return hashMap;
	}

	/**
	 * Returns the base map plus the video, format, playlist, sequence and operation fields as
	 * strings; it only builds the map, and nothing in this class sends it.
	 */
	public static HashMap buildVideoFormatParams(Context context, VideoModel videoModelInfo, int videoFormat,
			String playListName, int videoSequence, int operationType)
	{
		HashMap hashMap = buildBaseParams(context);
		hashMap.put("video_name", videoModelInfo.getTitle());
		hashMap.put("video_id", String.valueOf(videoModelInfo.getVideoId()));
		hashMap.put("video_format", String.valueOf(videoFormat));
		hashMap.put("playlist_name", playListName);
		hashMap.put("video_sequence", String.valueOf(videoSequence));
		hashMap.put("operation_type", String.valueOf(operationType));
		return hashMap;
	}

	/**
	 * Like buildVideoFormatParams, but with a label string in place of the format and playlist
	 * data; the map is returned, not sent.
	 */
	public static HashMap buildVideoLabelParams(Context context, VideoModel videoModelInfo, String labelStr)
	{
		HashMap hashMap = buildBaseParams(context);
		hashMap.put("video_name", videoModelInfo.getTitle());
		hashMap.put("video_id", String.valueOf(videoModelInfo.getVideoId()));
		hashMap.put("label_str", labelStr);
		return hashMap;
	}

	/**
	 * Playlist variant of the builders: no video fields, only playlist name, play mode, list
	 * sequence and operation type on top of the base fields.
	 */
	public static HashMap buildPlaylistParams(Context context, String playListName, String playMode, String listSequence, int operationType)
	{
		HashMap hashMap = buildBaseParams(context);
		hashMap.put("playlist_name", playListName);
		hashMap.put("play_mode", playMode);
		hashMap.put("list_sequence", listSequence);
		hashMap.put("operation_type", String.valueOf(operationType));
		return hashMap;
	}

	/**
	 * Sends a PlayClick record under insertViewRecords, the same method and tag reportPlayClick
	 * uses, but from a caller-supplied id, title and play time instead of a VideoModel.
	 */
	public static void reportVideoPlay(Context context, long videoId, String videoTitle, int format, int playTime)
	{
		HashMap hashMap = buildBaseParams(context);
		hashMap.put("video_name", videoTitle);
		hashMap.put("video_id", String.valueOf(videoId));
		String playTimeStamp = "";
		// new Date(long) reads playTime as milliseconds since the epoch, whereas reportPlayClick
		// treats its duration as elapsed time and splits it into hours, minutes, seconds and
		// milliseconds.
		playTimeStamp = new SimpleDateFormat(playTimeStamp).format(new Date(playTime));
		hashMap.put("play_time", playTimeStamp);
		hashMap.put("video_format", String.valueOf(format));
		UserAnalysisModel userAnalysisModel = new UserAnalysisModel();
		userAnalysisModel.setMethod("insertViewRecords");
		userAnalysisModel.setParameter(buildQuery(hashMap));
		userAnalysisModel.setAnaType("PlayClick");
		userAnalysisModel.setLocal_time(System.currentTimeMillis());
		sendAnalysis(userAnalysisModel);
	}

	/**
	 * Only the base fields and the action's code are sent, under the generateBindingRecords
	 * method.
	 */
	public static void reportUserBinding(Context context, Binding.Action action)
	{
		HashMap hashMap = buildBaseParams(context);
		hashMap.put("operation_type", action.getCode());
		UserAnalysisModel userAnalysisModel = new UserAnalysisModel();
		userAnalysisModel.setMethod("generateBindingRecords");
		userAnalysisModel.setParameter(buildQuery(hashMap));
		userAnalysisModel.setAnaType("UserBinding");
		userAnalysisModel.setLocal_time(System.currentTimeMillis());
		sendAnalysis(userAnalysisModel);
	}

	/**
	 * Download records carry only the base fields plus the video's title and id.
	 */
	public static void reportVideoDownload(Context context, VideoModel videoModel)
	{
		HashMap hashMap = buildBaseParams(context);
		hashMap.put("video_name", videoModel.getTitle());
		hashMap.put("video_id", String.valueOf(videoModel.getVideoId()));
		UserAnalysisModel userAnalysisModel = new UserAnalysisModel();
		userAnalysisModel.setMethod("insertDownRecords");
		userAnalysisModel.setParameter(buildQuery(hashMap));
		userAnalysisModel.setAnaType("DownloadClick");
		userAnalysisModel.setLocal_time(System.currentTimeMillis());
		sendAnalysis(userAnalysisModel);
	}

	public static void reportOnlineClick(Context context, VideoModel videoModelInfo, int currentDuration)
	{
		HashMap hashMap = buildBaseParams(context);
		hashMap.put("video_name", videoModelInfo.getTitle());
		hashMap.put("video_id", String.valueOf(videoModelInfo.getVideoId()));
		hashMap.put("play_time", String.format("", (double)currentDuration / 1000.0D / 60.0D));

		hashMap.put("platform", "android");
		hashMap.put("type", String.valueOf(videoModelInfo.getType()));
		// Unlike buildBaseParams, this method dereferences the user model without a null check, so
		// a stored user is expected here.
		UserModel userModel = UserPrefs.getInstance(context).getUserModel();
		String dateStr = TimeUtil.formatSlashDate(TimeUtil.getNowMillis());
		// The last slash-separated piece of the formatted current date goes into the preference
		// key next to the video id, so each video gets one stored list per value of that piece.
		String datePart = StringUtil.lastSplitPart(dateStr, "/");
		// remembers which users already reported this video today
		String onlineAdas = PrefsHelper.getInstance(context).getString("online_ada_" + videoModelInfo.getVideoId() + "_" + datePart, "");
		if (onlineAdas.contains("" + userModel.getAda()))
		{
			hashMap.put("user_identity", "");
		}
		else
		{
			hashMap.put("user_identity", "");
			// The user value is appended with a leading underscore: starting from "", user 7 gives
			// "_7" and then user 9 gives "_7_9". The list is written back before the request is
			// sent.
			onlineAdas = onlineAdas + "_" + userModel.getAda();
			PrefsHelper.getInstance(context).putString("online_ada_" + videoModelInfo.getVideoId() + "_" + datePart, onlineAdas);
		}

		hashMap.put("dst_type_cde", userModel.getDstTypeCde());
		UserAnalysisModel userAnalysisModel = new UserAnalysisModel();
		userAnalysisModel.setMethod("insertLiveRecords");
		userAnalysisModel.setParameter(buildQuery(hashMap));
		userAnalysisModel.setAnaType("online_click");
		userAnalysisModel.setLocal_time(System.currentTimeMillis());
		sendAnalysis(userAnalysisModel);
	}

	public static void reportPlayClick(Context context, VideoModel videoModelInfo, int videoFormat, int currentDuration)
	{
		System.out.println(" --- playClick -----");
		HashMap hashMap = buildBaseParams(context);
		hashMap.put("video_name", videoModelInfo.getTitle());
		hashMap.put("video_id", String.valueOf(videoModelInfo.getVideoId()));
		// Splits the millisecond position into hours, minutes, seconds and milliseconds by
		// repeated division and remainder. For 3723456 ms, temp1 = 1, temp2 = 123456, temp3 = 2,
		// temp4 = 3456, temp5 = 3 and temp6 = 456, which gives "01:02:03:456" below.
		int temp1 = currentDuration/3600000;
		int temp2 = currentDuration%3600000;
		int temp3 = temp2/60000;
		int temp4 = temp2%60000;
		int temp5 = temp4/1000;
		int temp6 = temp4%1000;

		String duration = padNumber(temp1 + "", 2) + ":" + padNumber(temp3 + "", 2) + ":" + padNumber(temp5 + "", 2) + ":" + padNumber(temp6 + "", 3);
		hashMap.put("play_time", duration);
		hashMap.put("video_format", String.valueOf(videoFormat));
		UserAnalysisModel userAnalysisModel = new UserAnalysisModel();
		userAnalysisModel.setMethod("insertViewRecords");
		userAnalysisModel.setParameter(buildQuery(hashMap));
		userAnalysisModel.setAnaType("PlayClick");
		userAnalysisModel.setLocal_time(System.currentTimeMillis());
		sendAnalysis(userAnalysisModel);
	}

	public static void reportFavor(Context context, VideoModel videoModel, boolean isFavor)
	{
		HashMap hashMap = buildBaseParams(context);
		hashMap.put("video_name", videoModel.getTitle());
		hashMap.put("video_id", String.valueOf(videoModel.getVideoId()));
		// A favourite is sent as operation_type "0" and an unfavourite as "1".
		hashMap.put("operation_type", isFavor ? "0" : "1");
		UserAnalysisModel userAnalysisModel = new UserAnalysisModel();
		userAnalysisModel.setMethod("insertFavorRecords");
		userAnalysisModel.setParameter(buildQuery(hashMap));
		userAnalysisModel.setAnaType("FavorClick");
		userAnalysisModel.setLocal_time(System.currentTimeMillis());
		sendAnalysis(userAnalysisModel);
	}

	/**
	 * Share records carry only the base fields and the channel string passed in.
	 */
	public static void reportShare(Context context, String channel)
	{
		HashMap hashMap = buildBaseParams(context);
		hashMap.put("channel", channel);
		UserAnalysisModel userAnalysisModel = new UserAnalysisModel();
		userAnalysisModel.setMethod("insertShareRecords");
		userAnalysisModel.setParameter(buildQuery(hashMap));
		userAnalysisModel.setAnaType("ShareClick");
		userAnalysisModel.setLocal_time(System.currentTimeMillis());
		sendAnalysis(userAnalysisModel);
	}

	/**
	 * Sends one record. The parameter string from buildQuery is split back into a map because
	 * RequestHelper.get takes the fields as a map. The model is captured in a final local so the
	 * callback can delete it. The model's method and parameter must both be set: a null in either
	 * throws before any request is made.
	 */
	public static void sendAnalysis(UserAnalysisModel analysisModel)
	{
		final UserAnalysisModel vModeTmp=analysisModel;

		HashMap<String,String> hm = parseParameters(analysisModel);



        String url = "";
        // Only the insertPlayListRecords method goes to the playlist base URL; every other method
        // name, including every one used in this class, is appended to ANALYSIS_URL.
        if(analysisModel.getMethod().equals("insertPlayListRecords")){
            url = ApiConstants.ANALYSIS_PLAYLIST_URL + analysisModel.getMethod();
        }else{
            url = ApiConstants.ANALYSIS_URL + analysisModel.getMethod();
        }


        String param = "";
        for(Map.Entry<String, String> entry : hm.entrySet()){
            param += entry.getKey()+"="+entry.getValue()+"&";
        }


        RequestHelper.get(url,hm, new RequestCallback<String>() {
            @Override
            public void onSuccess(String jsonObj) {
                try{
                    // the record was delivered, so drop the stored copy
                    vModeTmp.delete();
                }catch (Exception e){}
            }

            // The model is deleted only in onSuccess, so after an error it is left as it was.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }




	/**
	 * Returns the MAC that WifiManager reports for the current connection, but only while Wi-Fi is
	 * enabled, and an empty string otherwise; the context must provide the Wi-Fi system service.
	 */
	private static String getMacAddress2(Context context)
	{
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiMan.isWifiEnabled())
		{
			return wifiMan.getConnectionInfo().getMacAddress();
		}

		return "";
	}


	/**
	 * Joins entries as "&key=value" and drops the first "&" with substring(1), so {video_id=12,
	 * mac_url=} gives "video_id=12&mac_url=". Order follows HashMap iteration, and values go in as
	 * they are. Callers here pass maps from buildBaseParams, which always hold mac_url and
	 * local_time, so the string is never empty when substring runs.
	 */
	private static String toQueryString(HashMap<String, String> map)
	{
		String params = "";
		for (Map.Entry<String, String> entry : map.entrySet())
		{
			params += "&" + entry.getKey() + "=" + entry.getValue();
		}

		return params.substring(1);
	}


	/**
	 * Reverses toQueryString: it splits on "&", then splits each piece on "=" with limit -1, so
	 * "mac_url=" yields the name "mac_url" and an empty value. A piece with no "=" or with more
	 * than one keeps its name with an empty value, and a repeated name keeps its last value.
	 */
	public static HashMap<String, String> parseParameters(UserAnalysisModel analysisModel)
	{
		String parameter = analysisModel.getParameter();
		String[] strs = parameter.split("&");
		HashMap<String,String> hm = new HashMap<String, String>();
		for(String l : strs)
		{
			String[] ls = l.split("=", -1);
			String paramName = ls[0];
			String value = "";
			if(ls.length == 2)
			{
				value = ls[1];
			}
			hm.put(paramName,value);
		}

		return hm;
	}

	/**
	 * 搜索记录接口
	 * key_word	搜索关键字
	 * local_time	记录时间
	 * mac_url	MAC地址
	 */
	public static void reportSearch(Context context, String keyWord)
	{
		// Search records carry the base fields plus the keyword and go out under the SearchClick
		// tag.
		HashMap hashMap = buildBaseParams(context);
		hashMap.put("key_word", keyWord);
		UserAnalysisModel userAnalysisModel = new UserAnalysisModel();
		userAnalysisModel.setMethod("insertSearchRecords");
		userAnalysisModel.setParameter(buildQuery(hashMap));
		userAnalysisModel.setAnaType("SearchClick");
		userAnalysisModel.setLocal_time(System.currentTimeMillis());
		sendAnalysis(userAnalysisModel);
	}

	public static void saveSearchKeyword(Context context, String keyWord)
	{
		// Kept as TopicFragment keeps the search history: newest first, comma-separated, once each.
		SharedPreferences prefs = context.getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
		String oldText = prefs.getString("history", "");
		// The old history is split on commas and compared whole, so "cat" is added even when
		// "cats" is stored. From an empty history, saving "a" stores "a,", and saving "b" next
		// stores "b,a,"; commit() writes synchronously.
		if (!Arrays.asList(oldText.split(",")).contains(keyWord))
		{
			prefs.edit().putString("history", keyWord + "," + oldText).commit();
		}
		// The search is reported every time, whether or not the keyword was already in the
		// history.
		reportSearch(context, keyWord);
	}
}
