/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): the handle the app shares
 * through. WeChat can't be reached from this build, so the handle reports it as not installed
 * (support level 0) and sends nothing; callers then show their own "WeChat unavailable" message.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
