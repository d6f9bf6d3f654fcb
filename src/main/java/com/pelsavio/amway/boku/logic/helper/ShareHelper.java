/*
 * Builds share text and a link for a video from string resources, using the video's web URL when
 * it has one and the app's download_url string otherwise.
 */
package com.pelsavio.amway.boku.logic.helper;

import android.content.Context;
import android.text.TextUtils;

import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.util.MyStringUtil;
import com.pelsavio.amway_boku.R;

/**
 * Share Helper
 */
public class ShareHelper {

    public static String getShareStr(Context context, VideoModel video){
        String str = "";
        str += MyStringUtil.convert(context.getString(R.string.share_video),video.getTitle());

        // An empty or null web URL falls back to the plain download_url string, appended without
        // going through MyStringUtil.convert.
        if(!TextUtils.isEmpty(video.getWebUrl()))
            str += MyStringUtil.convert(context.getString(R.string.share_video_download_url),video.getWebUrl());
        else
            str += context.getString(R.string.download_url);
        return str;
    }

    public static String getLinkUrl(Context context, VideoModel video){
        return !TextUtils.isEmpty(video.getWebUrl())?video.getWebUrl():context.getString(R.string.download_url);
    }
}
