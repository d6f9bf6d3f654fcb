/*
 * Keys and method names for video, feedback and statistics sync requests, and the JSON field names
 * of the returned navigation tree and video entries. A request puts one of the METHOD_* values
 * under METHOD.
 */
package com.pelsavio.amway.boku.logic.constant;

public interface VideoConstant extends CommonConstant{

    /**---------- URL Const-----*/
    String METHOD = "method";
    /**
     * Values sent under METHOD to pick the sync operation.
     */
    String METHOD_VIDEO = "video.sync";
    String METHOD_FEEDBACK = "feedback.send";
    String METHOD_STATIC = "statics.sync";
    /**返回结果---默认返回为null*/
    String NULL = "-1";
    /**---------- Begin Const-----*/
    String DATA = "data";
    String DATE = "date";
    String V = "v";
    String SIGN = "sign";
    String DETAIL = "detail";
    String NAVIGATION = "navigation";
    /**
     * The navigation tree has three levels, each held in its own list.
     */
    String FIRSTNAVIGATIONLIST = "firstNavigationList";
    String SECONDNAVIGATIONLIST="secondNavigationList";
    String THIRDNAVIGATIONLIST = "thirdNavigationList";
    String ID = "id";
    String PARENT_ID = "parent_id";
    String ICON  = "icon";
    String CREATE_DATE = "create_date";
    String VALID = "valid";
    String TITLE = "title";
    /**
     * Several field names here, such as cId, equal the VideoDBConstant column names, so a parsed
     * field can map straight to its column.
     */
    String CID = "cId";
    String CORDER = "cOrder";
    String VIDEOLIST = "videoList";
    String RID = "rId";
    String RORDER = "rOrder";
    String VIDEO = "video";
    String TID = "tId";
    String TORDER = "tOrder";
    String TITLE_UPLOAD = "titleUpload";
    String TYPE = "type";
    String ROLE = "role";
    String SHOOTDATE = "shootDate";
    String EXPIREDATE = "expireDate";
    String TAGS =  "tags";
    String MODIFY_DATE = "modify_date";
    String PICDATE = "picDate";
    String WEBURL = "webUrl";
    String IS_VIP = "isVip";
    String ORDERID = "orderId";
    /**---------- End Const---------*/
}
