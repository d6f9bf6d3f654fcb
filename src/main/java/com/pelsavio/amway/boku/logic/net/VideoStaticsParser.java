/*
 * Parses the server's video statistics reply into VideoStaticsModel objects. Inside one
 * ActiveAndroid transaction, it saves a converted copy for each entry whose video exists locally.
 * An empty input, a result other than 1, a missing data or videoStatics field, or any exception
 * returns null. An empty array returns an empty list.
 */
package com.pelsavio.amway.boku.logic.net;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStaticsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器统计数据解析
 */
public class VideoStaticsParser {
	
	public static List<VideoStaticsModel> parseVideoStatics(String result, Context context) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(result);
			int resultCode = object.optInt("result");
			if (resultCode != 1) {
				return null;
			}
			JSONObject obj = object.optJSONObject("data");
			if (obj != null) {
				JSONArray array = obj.optJSONArray("videoStatics");
				if (array != null) {
					List<VideoStaticsModel> videoStatics = new ArrayList<VideoStaticsModel>();
					int length = array.length();
					// One transaction wraps the whole loop. The finally block always ends it, and
					// if setTransactionSuccessful is not reached, the saves made so far are rolled
					// back.
					ActiveAndroid.beginTransaction();
					try {
						for (int i = 0; i < length; i++) {
							VideoStaticsModel videoStatic = new VideoStaticsModel();
							// optJSONObject returns null for an element that is not an object, and
							// the next call then throws. The outer catch turns that into a null
							// result after the rollback.
							JSONObject jsonObject = array.optJSONObject(i);
							videoStatic.setVideoId(jsonObject.optLong("videoId"));
							videoStatic.setSearchCount(jsonObject.optInt("searchCount"));
							videoStatic.setPlayCount(jsonObject.optInt("playCount"));
							videoStatic.setDownloadCount(jsonObject.optInt("downloadCount"));
							// Only entries whose video is found with a positive id are saved, and
							// what is saved is the converted item, not videoStatic. The returned
							// list still holds every entry, found or not.
							VideoModel video = VideoQueries.findVideo(videoStatic.getVideoId(), context);
							if (video != null && video.getVideoId() > 0) {
								VideoStaticsModel item = videoStatic.convert(video);
								item.save();
							}
							videoStatics.add(videoStatic);
						}
						ActiveAndroid.setTransactionSuccessful();
					} finally {
						ActiveAndroid.endTransaction();
					}
					return videoStatics;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

}
