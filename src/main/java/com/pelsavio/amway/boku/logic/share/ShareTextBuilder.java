/*
 * Builds the text and link for sharing a video, preferring its web URL and falling back to the
 * download_url string resource when that URL is null or empty.
 */
package com.pelsavio.amway.boku.logic.share;

import android.content.Context;
import android.text.TextUtils;

import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.util.StringUtil;
import com.pelsavio.amway_boku.R;

public class ShareTextBuilder {

    /**
     * The formatted title line always comes first. The second part is either the formatted web URL
     * or the plain fallback text.
     */
    public static String getShareText(Context context, VideoModel video) {

        String result = "";

        result += StringUtil.format2(context.getString(R.string.share_video),
                new String[]{video.getTitle()});

        if (!TextUtils.isEmpty(video.getWebUrl())) {

            result += StringUtil.format2(
                    context.getString(R.string.share_video_download_url),
                    new String[]{video.getWebUrl()});
        } else {

            result += context.getString(R.string.download_url);
        }

        return result;
    }

    public static String getShareUrl(Context context, VideoModel videoModel) {

        String shareUrl;
        if (!TextUtils.isEmpty(videoModel.getWebUrl())) {

            shareUrl = videoModel.getWebUrl();
            // The tracking query is added only when the URL has no ?, so a URL that already has a
            // query string is left as is.
            if (!videoModel.getWebUrl().contains("?")) {

                shareUrl += "?utm_source=v-zone_share";
            }
        }else

            shareUrl=context.getString(R.string.download_url);

        return shareUrl;
    }

}
