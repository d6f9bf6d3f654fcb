/*
 * Keys for user requests and responses: request fields, error codes returned by the server, member
 * profile fields and log-only argument names.
 */
package com.pelsavio.amway.boku.logic.constant;

public interface UserConstant extends CommonConstant {
    /**---------进入点---------*/
    String OPERATION = "operation";
    /**---------请求---------*/
    String ADA = "ADA";
    String APP_ID = "appid";
    String APP_KEY = "appkey";
    /**
     * This String hides the inherited int CommonConstant.VERSION, so an unqualified VERSION in an
     * implementing class is "version"; DATA below hides the inherited DATA with the same value.
     */
    String VERSION = "version";
    String SERVICE = "service";
    /**---------响应---------*/
    String ARG_ERRCODE = "ARG_ERRCODE";
    String DATA = "data";
    String INVALID_ADA = "invalid_ada";
    String INVALID_PASSWORD = "invalid_password";
    String INVALID_MEMBER_STATUS = "invalid_member_status";
    String NOT_LAST6_ADA = "not_last6_ada";
    String NOT_LAST6_IDCARD = "not_last6_idcard";
    String BLACK_LIST = "blacklist";
    String ACCOUNT_LOCKED = "account_locked";


    String CNAME = "CNAME";
    String DST_TYPE_CDE = "DST_TYPE_CDE";
    String PIN_LVL_CDE = "PIN_LVL_CDE";
    String EXPIRY_DATE = "EXPIRY_DATE";
    String SPOUSE_CNAME = "SPOUSE_CNAME";
    String PLACEHOLDER = "placeholder";

    /**---------日志用---------*/
    String LOG_ARG_ADA = "log:ARG_ADA";
    /**
     * The "log:" prefix keeps these log keys apart from the request keys above.
     */
    String LOG_ARG_CHANNEL = "log:ARG_CHANNEL";
    String LOG_ARG_PASSWORD = "log:ARG_PASSWORD";
}
