/*
 * Column and table names for the local video database: the navigation, video, favourite and
 * user-analysis tables. Many column names equal the JSON field names in VideoConstant, but not all
 * do, so mapping code must use the constant from the right interface.
 */
package com.pelsavio.amway.boku.logic.constant;

public interface VideoDBConstant {
    /**---------- Begin Const---------*/
    String C_ID = "cId";
    String C_ORDER = "cOrder";
    String R_ID = "rId";
    String R_ORDER = "rOrder";
    String T_ID = "tId";
    String T_ORDER = "tOrder";
    String A_ORDER = "a_order";
    String T_A_ORDER = "t_a_order";
    String ANA_TYPE = "ana_type";
    /**
     * "videoId" differs from UserAnalysisConstant.VIDEO_ID, which is "video_id".
     */
    String VIDEO_ID = "videoId";
    String PARENT_ID = "parent_id";
    String TITLE = "title";
    String ICON = "icon";
    String TYPE = "type";
    String CREATE_DATE = "create_date";
    String MODIFY_DATE = "modify_date";
    String VALID = "valid";
    String ROLE = "role";
    String DETAIL = "detail";
    String TAGS = "tags";
    String SHOOT_DATE = "shootDate";
    String EXPIRE_DATE = "expireDate";
    String PIC_DATE = "picDate";
    String TITLE_UPLOAD = "titleUpload";
    String SIGN = "sign";
    String CORNER = "corner";
    String IS_VIP = "isVip";
    String PERMISSION = "permission";
    String T_STAUTS = "t_status";
    String CLICKED = "clicked";
    String DOWNLOAD_COUNT = "downloadCount";
    String DOWN_STATUS_2 = "downloadStatus2";
    String DOWNLOAD_STATUS = "downloadStatus";
    String DOWNLOAD_DATE = "downloadDate";
    String SEARCH_COUNT = "searchCount";
    String PLAY_COUNT = "playCount";
    String METHOD = "method";
    String DOWNLOAD_TYPE = "downloadType";
    String DOWN_ID = "downId";
    String PARAMETER = "parameter";
    String PLAY_TYPE = "playType";
    String PLAY_DATE = "playDate";
    String ORDER_ID = "orderId";
    String NAV_ID = "navId";
    String VIDEO_NAME = "video_name";
    String LOCAL_TIME = "local_time";
    String MAC_URL = "mac_url";
    String OPERATION_TYPE = "operation_type";
    /**
     * "web_url" differs from VideoConstant.WEBURL, which is "webUrl", so this field's JSON key and
     * column name do not match.
     */
    String WEB_URL = "web_url";
    String FAV_ADA = "favAda";
    String FAV_TIME = "fav_time";
    String SERVER_TIME = "server_time";
    String RECOMMEND_ORDER = "recommend_order";
    String FAV_DATE = "favDate";
    String FAV_STATUS = "favStatus";
    /**---------- 表名------*/
    String T_USER_ANALYSIS = "t_user_analysis_2";
    String T_NAV = "t_nav_1";
    String T_FAV = "t_fav";
    String T_VIDEO = "t_video_3";
    /**---------- End Const---------*/
}
