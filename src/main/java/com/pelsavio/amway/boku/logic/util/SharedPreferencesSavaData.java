/*
 * Keeps small pieces of app state in Android SharedPreferences through static save and get pairs.
 * Each pair opens a named preferences file in private mode, writes or reads one key, and returns.
 * The values are spread over four files: the one named by PRJECT_ID holds project settings,
 * reminder texts, counters and timestamps; the one named by user_id holds account, location and
 * voip data; the one named by V_MOILENUMBER_ID holds the phone number and its state; and a fixed
 * "main_Activity" file holds the first-launch flag. Every save calls commit(), so the write
 * finishes before the method returns and the next get sees it.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and nothing is cached. Each call fetches the preferences object again
 * from the given Context, so calls can come in any order from any component that holds a Context.
 */
public class SharedPreferencesSavaData {
	private static final String AppShare = "user_info";
	/**
	 * Names the preferences file shared by the generic saveString and saveInt pairs and by most
	 * settings, reminder and counter methods. Keys written into it by different methods share one
	 * namespace and must not clash.
	 */
	private static final String PRJECT_ID = "prject_Id";
	/**
	 * Names the file used only by saveMobileNumber and getMobileNumber, so its "state" key cannot
	 * collide with the int "state" key in the PRJECT_ID file.
	 */
	private static final String  V_MOILENUMBER_ID = "v_mobile_number_id";
	/**
	 * This constant names the preferences file for user details. The user id itself is stored
	 * under the separate key "user_id" inside that file.
	 */
	private static final String user_id = "user_id_info";
	

	/**
	 * Writes data under a key chosen by the caller in the PRJECT_ID file. That key space includes
	 * the fixed keys below, so passing "url" here overwrites the value that getgetUrl reads.
	 */
	public static void saveString(Context context,String data, String parm) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(parm, data);
		editor.commit();
	}

	/**
	 * Returns "" when the key was never saved. If the key was stored as another type, such as the
	 * int "state" written by saveSate, SharedPreferences throws ClassCastException.
	 */
	public static String getString(Context context,String parm) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getString(parm, "");
	}
	
	public static void saveInt(Context context,int data, String parm) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(parm, data);
		editor.commit();
	}
	
	/**
	 * Most int getters here default to 0, but this one returns 1 when the key is missing. A caller
	 * therefore cannot tell a stored 1 from an absent value.
	 */
	public static int getInt(Context context,String parm) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getInt(parm, 1);
	}
	
	public static void saveUrl(Context context,String url) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		editor.putString("url", url);
		editor.commit();
	}
	
	public static String getgetUrl(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getString("url", "");
	}
	
	/**
	 * Stored under "State" with a capital S. Preference keys are case sensitive, so this value
	 * stays separate from the "state" key of saveSate in the same file.
	 */
	public static void saveUrlState(Context context,int url) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("State", url);
		editor.commit();
	}
	
	public static int getUrlState(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getInt("State", 0);
	}
	
	/**
	 * This method only ever writes false. Because getFirstInfo defaults to true, the flag reads
	 * true until this runs once, then false from then on unless the file is cleared.
	 */
	public static void saveFirstInfo (Context context) {
		SharedPreferences sp = context.getSharedPreferences("main_Activity", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}
	
	public static boolean getFirstInfo(Context context) {
		SharedPreferences sp =context.getSharedPreferences("main_Activity", Context.MODE_PRIVATE);
		return sp.getBoolean("isFirstIn", true);
	}
	/**
	 * 用户id
	 * @param context
	 * @param s
	 */
	public static void saveUser_id (Context context,String s) {
		// Stored under the literal key "user_id" inside the file named by the user_id constant.
		// The constant is the file name, not the key.
		SharedPreferences sp = context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("user_id", s);
		editor.commit();
	}
	public static String getUser_id(Context context) {
		SharedPreferences sp =context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		return sp.getString("user_id", "");
	}
	
	/**员工号*/
	public static void saveEmployeeId(Context context,String s) {
		SharedPreferences sp = context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("employeeId", s);
		editor.commit();
	}
	
	/**
	 * Returns "" until saveEmployeeId has stored a value under "employeeId".
	 */
	public static String getEmployeeId(Context context) {
		SharedPreferences sp =context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		return sp.getString("employeeId", "");
	}
	
	
	public static void saveUser(Context context,String s) {
		SharedPreferences sp = context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("UseName", s);
		editor.commit();
	}
	
	/**
	 * 保存voip信息（逗号分隔）
	 * @param context
	 * @param s
	 */
	public static void saveVoipInfo(Context context,String s){
		SharedPreferences sp = context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("voip", s);
		editor.commit();
	}
	
	public static Map<String,String> getVoipInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		Map<String,String> map = new HashMap<String,String>();
		// String.split drops trailing empty fields. So "a,b,c," gives three elements and falls to
		// the blank branch, while "a,,c,d" gives four elements with SubToken set to "". When
		// nothing is saved, splitting "" gives one empty element.
		String[] arr = sp.getString("voip", "").split(",");
		// With four or more fields only the first four are used. For example, "s,t,v,w,x" maps
		// voipToken to "w" and ignores "x".
		if(arr.length>=4){
			map.put("SubSid", arr[0]);
			map.put("SubToken", arr[1]);
			map.put("voipId", arr[2]);
			map.put("voipToken", arr[3]);
		}else{
			map.put("SubSid", "");
			map.put("SubToken", "");
			map.put("voipId", "");
			map.put("voipToken", "");
		}
		return map;
	}
	
	/**
	 * 国家/省/城市
	 * @param context
	 */
	public static void saveCountryProvinceCity (Context context,String countryProvinceCity) {
		SharedPreferences sp = context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("CountryProvinceCity", countryProvinceCity);
		editor.commit();
	}
	/**
	 * Returns "" until saveCountryProvinceCity has written the combined country, province and city
	 * text.
	 */
	public static String getCountryProvinceCity(Context context){
		SharedPreferences sp =context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		return sp.getString("CountryProvinceCity", "");
	}
	
	/**保存countryCode*/
	public static void saveCountryCode (Context context,String countryCode) {
		SharedPreferences sp = context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("countryCode", countryCode);
		editor.commit();
	}
	
	/**
	 * Reads the "countryCode" key that saveCountryCode writes to the user_id file, or "" when it
	 * is unset.
	 */
	public static String getCountryCode (Context context) {
		SharedPreferences sp =context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		return sp.getString("countryCode", "");
	}
	
	/**保存cityCode*/
	public static void saveCityCode (Context context,String cityCode) {
		SharedPreferences sp = context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("cityCode", cityCode);
		editor.commit();
	}
	
	public static String getCityCode (Context context) {
		SharedPreferences sp =context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		return sp.getString("cityCode", "");
	}
	
	
	/**保存simSerialNumber*/
	public static void saveSimSerialNumber(Context context,String s) {
		SharedPreferences sp = context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("simSerialNumber", s);
		editor.commit();
	}
	
	/**
	 * Returns "" until saveSimSerialNumber has stored a value under "simSerialNumber".
	 */
	public static String getSimSerialNumber (Context context) {
		SharedPreferences sp =context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		return sp.getString("simSerialNumber", "");
	}
	
	/**保存员工信息*/
	public static void saveEmployee(Context context,String s) {
		SharedPreferences sp = context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("employee", s);
		editor.commit();
	}
	
	/**
	 * Reads the same "employee" key as getUserCardInfo below, so the two methods return identical
	 * text.
	 */
	public static String getEmployee2 (Context context) {
		SharedPreferences sp =context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		return sp.getString("employee", "");
	}
	
	/**
	 * 得到名片信息（即保存的员工信息）
	 * @param context
	 * @return
	 */
	public static String getUserCardInfo (Context context) {
		SharedPreferences sp =context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		return sp.getString("employee", "");
	}
	
	
	/**保存手机号*/
	public static void saveMobileNumber (Context context,String mobileNumber,String state) {
		// The number and its state go into one editor and one commit, so the two values are
		// written together.
		SharedPreferences sp = context.getSharedPreferences(V_MOILENUMBER_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("MobileNumber", mobileNumber);
		editor.putString("state", state);
		editor.commit();
	}
	
	
	/**
	 * Joins the number and state with a comma. For example, "123" and "ok" give "123,ok". When
	 * nothing is saved the result is just ",", so callers that split it must handle empty parts.
	 */
	public static String getMobileNumber (Context context) {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sp =context.getSharedPreferences(V_MOILENUMBER_ID, Context.MODE_PRIVATE);
		StringBuilder sb = new StringBuilder();
		sb.append(sp.getString("MobileNumber", "")).append(",").append(sp.getString("state", ""));
		return sb.toString();
	}
	
	/**
	 * Stores the text under "PassWord" in the user_id file. This is separate from savePassword
	 * below, which stores a boolean under "save" in the PRJECT_ID file.
	 */
	public static void savePassWord (Context context,String s) {
		SharedPreferences sp = context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("PassWord", s);
		editor.commit();
	}
	
	public static String getPassWord (Context context) {
		SharedPreferences sp =context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		return sp.getString("PassWord", "");
	}
	
	public static void saveAccount(Context context,String s) {
		SharedPreferences sp = context.getSharedPreferences(user_id, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("account", s);
		editor.commit();
	}
	
	
	/**
	 * 保存用户名号
	 * @param context
	 */
	public static void saveNameNumber(Context context,String project_id) {
		// Writes the key "project_id" inside the PRJECT_ID file. getNameNumber returns "" until
		// this has run.
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("project_id", project_id);
		editor.commit();
	}
	public static String getNameNumber(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getString("project_id", "");
	}
	
	/**
	 * 保存用户类型
	 * @param context
	 */
	public static void settingRemind(Context context,int type) {
		// Stores the value under "type". getSettingRemind returns 0 when it is unset.
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("type", type);
		editor.commit();
	}
	public static int getSettingRemind(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getInt("type", 0);
	}
	
	/**
	 * 设备安装 完工 提醒信息
	 * @param context
	 */
	public static void saveInstallationCompleted(Context context,String installationCompleted) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("installationCompleted", installationCompleted);
		editor.commit();
	}
	public static String getInstallationCompleted(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		// When nothing has been saved, returns a fixed Chinese text saying there is no
		// installation-completed message instead of "". Callers can show it directly but cannot
		// test for absence with isEmpty.
		return sp.getString("installationCompleted", "无安装完工消息");
	}
	
	/**
	 * 保养完工
	 * @param context
	 */
	public static void saveMaintainCompleted(Context context,String maintainCompleted) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("MaintainCompleted", maintainCompleted);
		editor.commit();
	}
	public static String getMaintainCompleted(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		// Like the getter above, falls back to a fixed text saying there is no
		// maintenance-completed message.
		return sp.getString("MaintainCompleted", "无保养完工消息");
	}
	/**
	 * 维修更换
	 * @param context
	 */
	public static void saveReplaceCompletedaintenance(Context context,String replaceCompletedaintenance) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("ReplaceCompletedaintenance", replaceCompletedaintenance);
		editor.commit();
	}
	public static String getReplaceCompletedaintenance(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		// Falls back to a fixed text saying there is no repair-replacement-completed message when
		// the key is unset.
		return sp.getString("ReplaceCompletedaintenance", "无维修更换完工消息");
	}
	/**
	 * 到期提醒
	 * @param context
	 */
	public static void saveDueRemind(Context context,String dueRemind) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("DueRemind", dueRemind);
		editor.commit();
	}
	public static String getDueRemind(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		// Falls back to a fixed text saying there is no due reminder when nothing was saved.
		return sp.getString("DueRemind", "无到期提醒信息");
	}
	
	
	/**
	 * 维保计划提醒
	 * @param context
	 */
	public static void saveMaintenancePlan(Context context,String project_id) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("MaintenancePlan", project_id);
		editor.commit();
	}
	public static String getMaintenancePlan(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		// The key "MaintenancePlan" holds text even though the parameter that fills it is named
		// project_id. The getter falls back to a fixed text saying there is no maintenance plan
		// reminder.
		return sp.getString("MaintenancePlan", "无维保计划提醒信息");
	}
	
	
	
	/**
	 * 存入最后一次刷新通讯录时间
	 * @param context
	 */
	public static void saveContactRefreshDate(Context context,long installationCompleted) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Stores a long under "installationCompletedCount". That key differs from the String key
		// "installationCompleted" used above, so the two types never meet on one key.
		editor.putLong("installationCompletedCount", installationCompleted);
		editor.commit();
	}
	
	/**
	 * 取得最后一次刷新 通讯录的时间
	 * @param context
	 * @return
	 */
	public static long getContactLastRefreshDate(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		// Returns 0 when no refresh time has been saved, so 0 means the contacts have not been
		// refreshed yet.
		return sp.getLong("installationCompletedCount", 0);
	}

	
	public static void saveCustomerOuterRefreshDate(Context context,long installationCompleted) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Uses the same pattern with the key "CustomerOuter". getCustomerOuterLastRefreshDate
		// returns 0 until the first save.
		editor.putLong("CustomerOuter", installationCompleted);
		editor.commit();
	}
	
	/**
	 * 取得最后一次刷新 CustomerOuter 的时间
	 * @param context
	 * @return
	 */
	public static long getCustomerOuterLastRefreshDate(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getLong("CustomerOuter", 0);
	}

	
	/**
	 * 保养交接单完工
	 * @param context
	 */
	public static void saveMaintainCompletedCount(Context context,int maintainCompleted) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The count methods from here on each keep an int under their own key, such as
		// "MaintainCompletedCount". Each one returns 0 when unset and stays apart from the String
		// message keys with similar names.
		editor.putInt("MaintainCompletedCount", maintainCompleted);
		editor.commit();
	}
	public static int getMaintainCompletedCount(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getInt("MaintainCompletedCount", 0);
	}
	
	/**
	 * 维修更换完工交接单总数
	 * @param context
	 */
	public static void saveReplaceCompletedaintenanceCount(Context context,int replaceCompletedaintenance) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("ReplaceCompletedaintenanceCount", replaceCompletedaintenance);
		editor.commit();
	}
	public static int getReplaceCompletedaintenanceCount(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getInt("ReplaceCompletedaintenanceCount", 0);
	}
	
	/**
	 * 到期提醒交接单总数
	 * @param context
	 */
	public static void saveDueRemindCount(Context context,int dueRemind) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Int counterpart of saveDueRemind. It uses the key "DueRemindCount", so the String
		// "DueRemind" value is left untouched.
		editor.putInt("DueRemindCount", dueRemind);
		editor.commit();
	}
	public static int getDueRemindCount(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getInt("DueRemindCount", 0);
	}
	/**
	 * 维保计划
	 * @param context
	 */
	public static void saveMaintenancePlanCount(Context context,int project_id) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("MaintenancePlanCount", project_id);
		editor.commit();
	}
	public static int getMaintenancePlanCount(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getInt("MaintenancePlanCount", 0);
	}
	
	
	/**
	 * 保存状态标识
	 * @param context
	 */
	public static void saveSate(Context context,int state) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// This is the int "state" in the PRJECT_ID file. It is not the String "state" of
		// saveMobileNumber, which lives in another file, and not the "State" key of saveUrlState.
		editor.putInt("state", state);
		editor.commit();
	}
	public static int getState(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getInt("state", 0);
	}
	
	/**
	 * 报修记录送审单总数
	 * @param context
	 */
	public static void saveExamineAndApproveCount(Context context,int examineAndApprove) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The key is "ExamineAndApprove" without a "Count" suffix. Any other code reading this
		// count must use that exact key.
		editor.putInt("ExamineAndApprove", examineAndApprove);
		editor.commit();
	}
	
	public static int getExamineAndApproveCount(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getInt("ExamineAndApprove", 0);
	}
	
	/**
	 *  已经查单总数
	 * @param context
	 */
	public static void saveRepairCount(Context context,int repairCount) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("repairCount", repairCount);
		editor.commit();
	}
	
	public static int getRepairCountCount(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		// Reads the "repairCount" key that saveRepairCount writes, or 0 before the first save.
		return sp.getInt("repairCount", 0);
	}
	
	/**设置视图的宽度*/
	public static void saveSettingViewWidth_(Context context,int width) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The key is "saveSettingViewWidth", without the trailing underscore in the method name.
		// getSettingViewWidth returns 0 when no width was stored.
		editor.putInt("saveSettingViewWidth", width);
		editor.commit();
	}
	
	public static int getSettingViewWidth(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getInt("saveSettingViewWidth", 0);
	}
	
	/**存储标记*/
	public static void saveFlag(Context context,boolean f) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("flag", f);
		editor.commit();
	}
	
	public static boolean getFlag(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		// Returns false until saveFlag has stored a value under "flag".
		return sp.getBoolean("flag", false);
	}
	
	/**存储 ccc 字符串*/
	public static void saveC(Context context,String c) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("ccc", c);
		editor.commit();
	}
	
	public static String getC(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		// Returns "" when saveC has not yet stored anything under "ccc".
		return sp.getString("ccc", "");
	}
	
	
	public static void savePassword(Context context,boolean isSave) {
		SharedPreferences sp = context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Stores a boolean under "save" in the PRJECT_ID file. getPassword reads it back,
		// defaulting to false.
		editor.putBoolean("save", isSave);
		editor.commit();
	}
	
	public static boolean getPassword(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PRJECT_ID, Context.MODE_PRIVATE);
		return sp.getBoolean("save", false);
	}
	
	
	
	
}
