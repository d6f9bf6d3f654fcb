/*
 * Parses a statistics reply into VideoStaticsModel objects and, for each video already in the
 * local database, saves the merged record inside one ActiveAndroid transaction. Empty input, a
 * result other than 1, missing data or videoStatics, or any exception returns null instead of a
 * list.
 */
package com.pelsavio.amway.boku.logic.parse;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.pelsavio.amway.boku.logic.db.VideoDBUtil;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStaticsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoStaticsParser {

    public static List<VideoStaticsModel> parse(String result, Context context) {


        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject result_obj = new JSONObject(result);

            int ret = result_obj.optInt("result");

            if (ret != 1) {
                return null;
            }

            JSONObject data_obj = result_obj.optJSONObject("data");

            if (data_obj == null) {
                return null;
            }

            JSONArray statics = data_obj.optJSONArray("videoStatics");

            if (statics == null) {
                return null;
            }

            List<VideoStaticsModel> staticses = new ArrayList<>();
            // All saves share one transaction; if an entry throws, endTransaction runs without
            // success being set, so the saves already made are rolled back and the outer catch
            // returns null.
            ActiveAndroid.beginTransaction();
            try {

                int length = statics.length();

                for (int i = 0; i < length; i++) {
                    VideoStaticsModel videoStatics = new VideoStaticsModel();
                    // An array element that is not an object gives null here, and the next line
                    // then throws, which abandons the whole parse.
                    JSONObject static_obj = statics.optJSONObject(i);
                    videoStatics.setVideoId(static_obj.optLong("videoId"));
                    videoStatics.setSearchCount(static_obj.optInt("searchCount"));
                    videoStatics.setPlayCount(static_obj.optInt("playCount"));
                    videoStatics.setDownloadCount(static_obj.optInt("downloadCount"));

                    VideoModel video = VideoDBUtil.getVideo(videoStatics.getVideoId(), context);

                    // Statistics for videos not stored locally are not saved, but they are still
                    // added to the returned list.
                    if (video != null) {
                        videoStatics.convert(video).save();
                    }

                    staticses.add(videoStatics);
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

            return staticses;
        } catch (Exception e) {

        }
        return null;
    }
}
