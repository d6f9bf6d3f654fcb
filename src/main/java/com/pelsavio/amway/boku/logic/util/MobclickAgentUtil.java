/*
 * Reports user actions to Umeng analytics. Each method builds a fresh map of attribute name to
 * value, with names mostly read from string resources, sends it with MobclickAgent.onEvent under a
 * fixed event id, and logs the map. The methods keep no shared state and can be called in any
 * order.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;

import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.log.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * UMeng 接口数据统计
 */
public class MobclickAgentUtil {

	/**
	 * Records a login under the user_statics event, keyed by the mob_login resource string.
	 */
	public static void loginClick(Context context ,String value){
		HashMap<String,String> map = new HashMap<>();
		map.put(context.getString(R.string.mob_login),value);
		MobclickAgent.onEvent(context, "user_statics", map);
		LogUtil.i("","user_statics    loginClick   Mobclick " + map.toString());
	}

	/**
	 * Records the account status under its own event id, keyed by the account_status resource.
	 */
	public static void userStatusClick(Context context ,String value){
		HashMap<String,String> map = new HashMap<>();
		map.put(context.getString(R.string.account_status),value);
		MobclickAgent.onEvent(context, "user_account_status", map);
		LogUtil.i("","user_account_status    userStatusClick   Mobclick " + map.toString());
	}

	/**
	 * playClick and playLoginClick use the same key but different event ids, video_statics here
	 * and user_statics there, so they are counted under separate events.
	 */
	public static void playClick(Context context ,String value){
		HashMap<String,String> map = new HashMap<>();
		map.put(context.getString(R.string.mob_click_play),value);
		MobclickAgent.onEvent(context, "video_statics", map);
		LogUtil.i("","video_statics    playClick    Mobclick " + map.toString());

	}

	public static void playLoginClick(Context context ,String value){
		HashMap<String,String> map = new HashMap<>();
		map.put(context.getString(R.string.mob_click_play),value);
		MobclickAgent.onEvent(context, "user_statics", map);
		LogUtil.i("","user_statics  playLoginClick  Mobclick " + map.toString());

	}

	/**
	 * listenClick, favorClick and downloadClick follow playClick: one entry under video_statics,
	 * differing only in the resource key.
	 */
	public static void listenClick(Context context ,String value){
		HashMap<String,String> map = new HashMap<>();
		map.put(context.getString(R.string.mob_click_listen),value);
		MobclickAgent.onEvent(context, "video_statics", map);
		LogUtil.i("","video_statics   listenClick   Mobclick " + map.toString());
	}

	public static void favorClick(Context context ,String value){
		HashMap<String,String> map = new HashMap<>();
		map.put(context.getString(R.string.mob_click_fav),value);
		MobclickAgent.onEvent(context, "video_statics", map);
		LogUtil.i("","video_statics  favorClick   Mobclick " + map.toString());
	}

	public static void downloadClick(Context context ,String value){
		HashMap<String,String> map = new HashMap<>();
		map.put(context.getString(R.string.mob_click_download),value);
		MobclickAgent.onEvent(context, "video_statics", map);
		LogUtil.i("","video_statics    downloadClick  Mobclick " + map.toString());

	}

	/**
	 * Pairs with downloadClick as playLoginClick pairs with playClick: same key, but sent under
	 * user_statics.
	 */
	public static void downloadLoginClick(Context context ,String value){
		HashMap<String,String> map = new HashMap<>();
		map.put(context.getString(R.string.mob_click_download),value);
		MobclickAgent.onEvent(context, "user_statics", map);
		LogUtil.i("","user_statics    downloadLoginClick   Mobclick " + map.toString());
	}

	/**
	 * The caller supplies the attribute name itself, so each distinct type becomes its own
	 * attribute of the event.
	 */
	public static void downloadByType(Context context ,String type,String typeValue){
		HashMap<String,String> map = new HashMap<>();
		map.put(type,typeValue);
		MobclickAgent.onEvent(context, "video_user_download_by_type", map);
		LogUtil.i("","video_user_download_by_type   downloadByType  Mobclick " + map.toString());
	}

	/**
	 * Same as downloadByType but sent under video_user_play_by_type.
	 */
	public static void playByType(Context context ,String type,String typeValue){
		HashMap<String,String> map = new HashMap<>();
		map.put(type,typeValue);
		MobclickAgent.onEvent(context, "video_user_play_by_type", map);
		LogUtil.i("","video_statics  playByType  Mobclick " + map.toString());
	}

	public static void shareClick(Context context ,String value){
		HashMap<String,String> map = new HashMap<>();
		map.put(context.getString(R.string.mob_click_share),value);
		MobclickAgent.onEvent(context, "video_statics", map);
		LogUtil.i("","video_statics  shareClick  Mobclick " + map.toString());
	}

	/**
	 * One map with two entries, the value under the mob_click_share key and the platform under
	 * sharing_platform, is sent to two event ids, so each call is counted twice; the log names
	 * only the first.
	 */
	public static void sharePlatmClick(Context context ,String type,String typeValue){
		HashMap<String,String> map = new HashMap<>();
		map.put(context.getString(R.string.mob_click_share),typeValue);
		map.put(context.getString(R.string.sharing_platform),type);
		MobclickAgent.onEvent(context, "share_test_jiejing", map);
		MobclickAgent.onEvent(context, "share_statics", map);
		LogUtil.i("","share_test_jiejing   sharePlatmClick  Mobclick " + map.toString());

	}

	/**
	 * Maps the level to a label: 1 smooth, 2 HD, 3 super HD, 4 audio, anything else unknown.
	 */
	public static void shareDownloadByLVL(Context context ,int value,String title){

		HashMap<String,String> map = new HashMap<>();
		String downType = "" ;
		switch (value){
			case 1:
				downType = "流畅";
				break;
			case 2:
				downType = "高清";
				break;
			case 3:
				downType = "超清";
				break;
			case 4:
				downType = "音频";
				break;

			default:
				downType = "未知";
				break;
		}
		// Sends three entries: the label under download_lvl, the title under video_title, and the
		// title again keyed by the label itself, so level 2 with title T also adds 高清 to T.
		map.put(context.getString(R.string.download_lvl),downType);
		map.put(context.getString(R.string.video_title),title);
		map.put(downType,title);
		MobclickAgent.onEvent(context, "video_user_download_by_lvl", map);
		LogUtil.i("","video_user_download_by_lvl  shareDownloadByLVL  Mobclick " + map.toString());

	}

	/**
	 * Same level mapping and three entries as shareDownloadByLVL, sent under
	 * video_user_play_by_lvl.
	 */
	public static void playByLVL(Context context ,int value,String title){

		HashMap<String,String> map = new HashMap<>();
		String downType = "" ;
		switch (value){
			case 1:
				downType = "流畅";
				break;
			case 2:
				downType = "高清";
				break;
			case 3:
				downType = "超清";
				break;
			case 4:
				downType = "音频";
				break;

			default:
				downType = "未知";
				break;
		}
		map.put(context.getString(R.string.download_lvl),downType);
		map.put(context.getString(R.string.video_title),title);
		map.put(downType,title);
		MobclickAgent.onEvent(context, "video_user_play_by_lvl", map);
		LogUtil.i("","video_user_play_by_lvl  playByLVL   Mobclick " + map.toString());

	}

	/**
	 * 直播在线观看人数
	 * @param context
     * @param keyName
     */
	public static void liveOnlineViewingNumbers(Context context ,String keyName){
		// Sends the key name plus a "__ct__" entry fixed at "1", so every call carries the same
		// count value.
		HashMap<String,String> map = new HashMap<>();
		map.put(context.getString(R.string.live_online_viewing_numbers), keyName);
		map.put("__ct__", String.valueOf(1));
		MobclickAgent.onEvent(context, "live_online_viewing_numbers", map);
		LogUtil.i("","live_online_viewing_numbers  live_online_viewing_numbers  Mobclick " + map.toString());
	}

	/**
	 * 直播观看次数疲劳度测量----按钮点击次数
	 * @param context
     * @param keyName
     */
	public static void liveViewingVimesTiredMeasurement(Context context ,String keyName){
		// Same shape as liveOnlineViewingNumbers, under the tired-measurement event id and
		// resource key.
		HashMap<String,String> map = new HashMap<>();
		map.put(context.getString(R.string.live_viewing_times_tired_measurement), keyName);
		map.put("__ct__", String.valueOf(1));
		MobclickAgent.onEvent(context, "live_viewing_times_tired_measurement", map);
		LogUtil.i("","live_viewing_times_tired_measurement  live_viewing_times_tired_measurement  Mobclick " + map.toString());
	}

	/**
	 * 直播观看时长测量
	 * @param context
	 * @param time 直播中停留的时长
     */
	public static void liveViewingTime(Context context, long time){
		// 换算为分钟
		long milliseconds = time / 1000l / 60l;
		// Despite its name, milliseconds now holds whole minutes from integer division, with the
		// remainder dropped; time 754000 gives 12.
		HashMap<String, String> map = new HashMap<>();
		// 5 分钟
		if(milliseconds <= 5) {
			// Buckets are five minutes wide with inclusive upper ends: 5 lands here and 6 goes to
			// the next; zero and negative times also land here.
			map.put(context.getString(R.string.live_viewing_time), "小于5分钟");
		} else if(milliseconds > 5 &&  milliseconds <= 10 ) {
			map.put(context.getString(R.string.live_viewing_time), "5到10分钟");
		} else if(milliseconds > 10 && milliseconds <= 15) {
			map.put(context.getString(R.string.live_viewing_time), "10到15分钟");
		} else if(milliseconds > 15 && milliseconds <= 20) {
			map.put(context.getString(R.string.live_viewing_time), "15到20分钟");
		} else if(milliseconds > 20 && milliseconds <= 25) {
			map.put(context.getString(R.string.live_viewing_time), "20到25分钟");
		} else if(milliseconds > 25 && milliseconds <= 30) {
			map.put(context.getString(R.string.live_viewing_time), "25到30分钟");
		} else if(milliseconds > 30 && milliseconds <= 35) {
			map.put(context.getString(R.string.live_viewing_time), "30到35分钟");
		} else if(milliseconds > 35 && milliseconds <= 40) {
			map.put(context.getString(R.string.live_viewing_time), "35到40分钟");
		} else if(milliseconds > 40 && milliseconds <= 45) {
			map.put(context.getString(R.string.live_viewing_time), "40到45分钟");
		} else if(milliseconds > 45 && milliseconds <= 50) {
			map.put(context.getString(R.string.live_viewing_time), "45到50分钟");
		} else if(milliseconds > 50 && milliseconds <= 55) {
			map.put(context.getString(R.string.live_viewing_time), "50到55分钟");
		} else if(milliseconds > 55 && milliseconds <= 60) {
			map.put(context.getString(R.string.live_viewing_time), "55到60分钟");
		} else {
			// Anything above 60 whole minutes, such as 61, lands here.
			map.put(context.getString(R.string.live_viewing_time), "大于1个小时");
		}
		// Converting back to milliseconds keeps the truncation: 754000 ms becomes 12 minutes, so
		// 720000 is sent as "__ct__".
		milliseconds = milliseconds * 60l * 1000l;
		map.put("__ct__", String.valueOf(milliseconds));
		MobclickAgent.onEvent(context, "live_viewing_time", map);
		LogUtil.i("", "live_viewing_time  live_viewing_time  Mobclick " + map.toString());
	}
}
