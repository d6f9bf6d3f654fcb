/*
 * Reports user actions to Umeng analytics through MobclickAgent. Each method builds a fresh string
 * map of event attributes and sends it under a fixed event ID, and most also log the map.
 * Attribute keys mostly come from string resources, so the context must be able to resolve them.
 * Several methods share one event ID and differ only in which attribute key they fill, so related
 * clicks are grouped under one event.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;

import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.log.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 统计工具
 */
public class StatisticsUtil {
    /**
     * Records a download with its quality level. Level numbers 1 to 4 map to fixed Chinese labels
     * and any other number maps to an unknown label. The map gets three entries: the level label,
     * the issue code, and an extra entry keyed by the label itself whose value is the issue code,
     * e.g. level 2 adds the second label mapped to the issue code.
     */
    public static void onDownloadByLevel(Context ct, int videoLevel,
            String issueCde) {
        HashMap<String, String> map = null;

        map = new HashMap<String, String>();

        String videoLevelString = null;
        switch (videoLevel) {
        case 1:
            videoLevelString = "流畅";
            break;
        case 2:
            videoLevelString = "高清";
            break;
        case 3:
            videoLevelString = "超清";
            break;
        case 4:
            videoLevelString = "音频";
            break;
        default:
            videoLevelString = "未知";
            break;
        }
        map.put(ct.getString(R.string.download_lvl), videoLevelString);
        map.put(ct.getString(R.string.video_title), issueCde);
        // Keying by the label gives each level its own attribute; because the keys differ, this
        // entry never overwrites the two resource-keyed entries above.
        map.put(videoLevelString, issueCde);
        MobclickAgent.onEvent(ct, "video_user_download_by_lvl", map);
        LogUtil.info("",
                "video_user_download_by_lvl  shareDownloadByLVL  Mobclick "
                        + map.toString());

    }

    /**
     * Sends user_statics with the login attribute set to the given order number.
     */
    public static void onLoginClick(Context ct, String orderNumber) {
        HashMap<String, String> map = null;

        map = new HashMap<String, String>();

        map.put(ct.getString(R.string.mob_login), orderNumber);
        MobclickAgent.onEvent(ct, "user_statics", map);
        LogUtil.info("", "user_statics    loginClick   Mobclick " + map.toString());

    }

    /**
     * The caller supplies both the attribute key and the value, so this one event can carry any
     * download type.
     */
    public static void onDownloadByType(Context ct, String key, String value) {
        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put(key, value);

        MobclickAgent.onEvent(ct, "video_user_download_by_type", map);
        LogUtil.info("", "video_user_download_by_type   downloadByType  Mobclick "+map.toString());
    }

	/**
	 * Uses the same level mapping and three entries as onDownloadByLevel, but sends them as the
	 * play event instead of the download event.
	 */
	public static void onPlayByLevel(Context ct, int videoLevel, String issueCde) {
		HashMap<String, String> map = null;

        map = new HashMap<String, String>();

        String videoLevelString = null;
        switch (videoLevel) {
        case 1:
            videoLevelString = "流畅";
            break;
        case 2:
            videoLevelString = "高清";
            break;
        case 3:
            videoLevelString = "超清";
            break;
        case 4:
            videoLevelString = "音频";
            break;
        default:
            videoLevelString = "未知";
            break;
        }
        map.put(ct.getString(R.string.download_lvl), videoLevelString);
        map.put(ct.getString(R.string.video_title), issueCde);
        map.put(videoLevelString, issueCde);
        MobclickAgent.onEvent(ct, "video_user_play_by_lvl", map);
        LogUtil.info("", "video_user_play_by_lvl  playByLVL   Mobclick " + map.toString());
	}

	/**
	 * Records the account status value under user_account_status.
	 */
	public static void onUserStatusClick(Context applicationContext,String resiNo) {
		 HashMap<String, String> map = null;

	        map = new HashMap<String, String>();

	        map.put(applicationContext.getString(R.string.account_status), resiNo);
	        MobclickAgent.onEvent(applicationContext, "user_account_status", map);
	        LogUtil.info("", "user_account_status    userStatusClick   Mobclick " + map.toString());
	}
	
	/**
	 * Play counterpart of onDownloadByType: the caller again chooses both the key and the value.
	 */
	public static void onPlayByType(Context ct, String key, String value) {
        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put(key, value);
        
        MobclickAgent.onEvent(ct, "video_user_play_by_type", map);
        LogUtil.info("", "video_statics  playByType  Mobclick "+map.toString());
    }
	
    /**
     * Play, listen, favor and download clicks all go to video_statics. They are told apart only by
     * which resource-string key holds the resource number.
     */
    public static void onPlayClick(Context ct,String resiNo) {
        HashMap<String, String> map = null;

        map = new HashMap<String, String>();

        map.put(ct.getString(R.string.mob_click_play), resiNo);
        MobclickAgent.onEvent(ct, "video_statics", map);
        LogUtil.info("", "video_statics    playClick    Mobclick " + map.toString());

    }

    /**
     * The same map is sent to two events, share_test_jiejing and share_statics, so each share is
     * counted under both. The map carries the order number and the sharing platform.
     */
    public static void onShareClick(Context ct, String shareType, String orderNumber) {
        HashMap<String, String> map = null;

        map = new HashMap<String, String>();

        map.put(ct.getString(R.string.mob_click_share), orderNumber);
        map.put(ct.getString(R.string.sharing_platform), shareType);
        MobclickAgent.onEvent(ct, "share_test_jiejing", map);
        MobclickAgent.onEvent(ct, "share_statics", map);
        LogUtil.info("", "share_test_jiejing   sharePlatmClick  Mobclick " + map.toString());

    }
    
	/**
	 * Shares user_statics with onLoginClick and onDownloadLoginClick; here the play-click key
	 * tells it apart.
	 */
	public static void onPlayLoginClick(Context ct, String orderNumber) {
		HashMap<String, String> map = null;

        map = new HashMap<String, String>();

        map.put(ct.getString(R.string.mob_click_play), orderNumber);
        MobclickAgent.onEvent(ct, "user_statics", map);
        LogUtil.info("", "user_statics  playLoginClick  Mobclick " + map.toString());

	}

	/**
	 * The first key is a literal string in the code rather than a resource, and nothing is logged.
	 */
	public static void onQuickPlayStat(Context context, String clickFrom, String issueCode) {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("用户类型", clickFrom);
		map.put(context.getString(R.string.video_title), issueCode);
		MobclickAgent.onEvent(context, "video_quick_play_statics", map);
	}

	/**
	 * Listen click for video_statics, keyed by the listen resource string.
	 */
	public static void onListenClick(Context ct, String resiNo) {
		HashMap<String, String> map = null;

        map = new HashMap<String, String>();

        map.put(ct.getString(R.string.mob_click_listen), resiNo);
        MobclickAgent.onEvent(ct, "video_statics", map);
        LogUtil.info("", "video_statics   listenClick   Mobclick " + map.toString());
	}

	/**
	 * Favor click for video_statics, keyed by the favorite resource string.
	 */
	public static void onFavorClick(Context ct, String resiNo) {
		HashMap<String, String> map = null;

        map = new HashMap<String, String>();

        map.put(ct.getString(R.string.mob_click_fav), resiNo);
        MobclickAgent.onEvent(ct, "video_statics", map);
        LogUtil.info("", "video_statics  favorClick   Mobclick " + map.toString());
		
	}

	/**
	 * Download click for video_statics; it uses the same key as onDownloadLoginClick but a
	 * different event.
	 */
	public static void onDownloadClick(Context ct, String resiNo) {
		HashMap<String, String> map = null;

        map = new HashMap<String, String>();

        map.put(ct.getString(R.string.mob_click_download), resiNo);
        MobclickAgent.onEvent(ct, "video_statics", map);
        LogUtil.info("", "video_statics    downloadClick  Mobclick " + map.toString());
	}
	
   /**
    * Login prompted by a download, counted under user_statics with the download-click key.
    */
   public static void onDownloadLoginClick(Context ct, String orderNumber) {
        HashMap<String, String> map = null;

        map = new HashMap<String, String>();

        map.put(ct.getString(R.string.mob_click_download), orderNumber);
        MobclickAgent.onEvent(ct, "user_statics", map);
        LogUtil.info("", "user_statics    downloadLoginClick   Mobclick " + map.toString());

    }
	
	
	
	
	
}
