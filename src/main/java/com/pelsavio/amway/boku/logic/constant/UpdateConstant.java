/*
 * Names the update receiver prefix and the keys for the APK URL, update description and latest
 * version code.
 */
package com.pelsavio.amway.boku.logic.constant;

public class UpdateConstant {
	
	/**接收器名称：更新程序*/
	public static final String RECEIVER_NAME = "UpgradeApp_";
	/**下载地址*/
	public static final String APK_URL = "apk_url";
	/**更新描述*/
	public static final String UPDATE_DESC = "update_desc";
	/**最新版本号*/
	public static final String LAST_VER_CODE = "last_ver_code";
}
