/*
 * Shared constants for the app: result and error keys, click, favourite and download status codes,
 * video type and quality-mode codes, and request URLs. Server and domain values are chosen from
 * AppConfig.developMode, and endpoint URLs are built by appending paths to the chosen server base,
 * so every interface extending this one sees the same addresses.
 */
package com.pelsavio.amway.boku.logic.constant;

import com.pelsavio.amway.boku.AppConfig;
import com.pelsavio.amway.boku.system.DevelopMode;

public interface CommonConstant {

	/**成功*/
	int RESULT_SUCC = 1;
	/**默认结果key*/
	String RESULT = "result";
	/**请求错误信息key*/
	String CONNECTION_FAIL = "connection_fail";
	/**错误代码*/
	String ERROR_CODE = "errorCode";
	/**结果*/
	String DATA = "data";
	/**当前版本号*/
	int VERSION = 4;
	/**点击状态*/
	int CLICKED_STATUS = 1;
	/**取消收藏状态*/
	int UNFAV_STATUS = 1;
	/**收藏状态*/
	int FAV_STATUS = 0;
	/**未点击状态*/
	int UNCLICKED_STATUS = 0;
	/**专题视频类型*/
	int TOPIC_TYPE = 1;
	/**直播视频类型*/
	int VIDEO_ON_LIVE_TYPE = 2;
	/**VR视频类型*/
	int VR_VIDEO_TYPE = 6;
	/**VR全景图片类型*/
	int VR_PANORAMIC_TYPE  = 7;

	/**-----文件未下载----*/
	int DOWN_NONE = 0;
	/**-----文件正在下载----*/
	int DOWN_ING = -2;
	/**------文件下载完成----*/
	int DOWN_FINISH = -1;
	/**------2G/3G网络提示 ----*/
	boolean IS_WARN_2G_3G = true;
	String REQUEST_USER_URL = "https://esb.example/";
	String REQUEST_RES_URL = "http://media-global.example/boku/";
	/**
	 * These four are not compile-time constants. They are computed once, when the interface is
	 * initialized, so a later change to AppConfig.developMode does not alter them; DEV takes the
	 * first branch and any other mode takes the second.
	 */
	String BOKU_DOMAIN = AppConfig.developMode== DevelopMode.DEV ?AppConfig.DomainConfig.BOKU_DOMAIN_UAT:AppConfig.DomainConfig.BOKU_DOMAIN_PRODUCT;
	String BOKU_SERVER = AppConfig.developMode== DevelopMode.DEV ?AppConfig.DomainConfig.BOKU_SERVER_DOMAIN_UAT:AppConfig.DomainConfig.BOKU_SERVER_DOMAIN_PRODUCT;
	String USER_DOMAIN = AppConfig.developMode== DevelopMode.DEV ?AppConfig.DomainConfig.USER_DOMAIN:AppConfig.DomainConfig.USER_DOMAIN;
	String RES_DOMAIN = AppConfig.developMode== DevelopMode.DEV ?AppConfig.DomainConfig.RES_UAT_DOMAIN:AppConfig.DomainConfig.RES_PRODUCT_DOMAIN;
	/**
	 * With a server base S this is S/boku/remote, and SEARCHCH_KEY below becomes
	 * S/boku/bokuRecords/insertSearchRecords? ready for a query string.
	 */
	String REQUEST_URL = BOKU_SERVER + "/boku/remote";
	String USER_ANALYSIS_REQUEST_URL = BOKU_SERVER + "/boku/bokuRecords/";
	String USER_ANALYSIS_REQUEST__DATA_URL = BOKU_SERVER + "/boku/bokuData/";
	String SEARCHCH_KEY =  USER_ANALYSIS_REQUEST_URL + "insertSearchRecords?";
	/**
	 * Ends with date= so callers append the date value directly.
	 */
	String TRAIN_URL = USER_ANALYSIS_REQUEST__DATA_URL + "getTrainVideoRecords?date=";

	String NEW_DATA_REFRESH = USER_ANALYSIS_REQUEST__DATA_URL + "refreshAll?date=";

	String APP_BASE_DIR_NAME = "amway/amway_boku";
	/**无模式*/
	int NULL_MODE = 0;
	/**---标清模式---*/
	int SD_MODE = 1;
	/**--高清模式--*/
	int HD_MODE = 2;
	/**----超清模式---*/
	int UD_MODE = 3;
	/**-----音频模式----*/
	int AUDIO_MODE = 4;
	/**菜单图标的URL*/
	String MENU_ICON_URL = "http://media.example/boku/icon/android/";

	/**APP中心的URL*/
	String AMWAY_APP_CENTER_URL = "http://apps.example/appdownload/android.html";
	
}
