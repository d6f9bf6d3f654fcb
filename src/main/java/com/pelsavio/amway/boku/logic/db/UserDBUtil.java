/*
 * Stores the signed-in user as one JSON string in shared preferences and rebuilds a UserModel from
 * it with UserParser on each read. isNeedLogin builds on getUserInfo and uses the model's expiry
 * date to decide whether a login is required.
 */
package com.pelsavio.amway.boku.logic.db;

import android.content.Context;

import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.parse.UserParser;
import com.calneren.android.utils.db.SharePrefHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户信息 数据库存取
 */
public class UserDBUtil {
    private static UserDBUtil userDBUtil;

    /**
     * --------shared preferences 设置项--------
     */
    // 一次性存取User
    private final String USER_JSON = "userInfoJson";

    private Context context;

    UserDBUtil(Context c) {
        context = c;
    }

    public static UserDBUtil getInstance(Context context) {
        if (userDBUtil == null) {
            userDBUtil = new UserDBUtil(context);
        }
        return userDBUtil;
    }

    public void saveUserInfo(String userJson) {
        SharePrefHelper.getInstance(context).setPref(USER_JSON, userJson);
    }

    public UserModel getUserInfo() {
        // When no user has been saved, an empty string is passed to the parser.
        String json = SharePrefHelper.getInstance(context).getPref(USER_JSON, "");
        return UserParser.parseUserModel(json);
    }

    public boolean removeUserInfo() {
        return SharePrefHelper.getInstance(context).removePref(USER_JSON);
    }

    /**
     * 是否需要登陆
     */
    public boolean isNeedLogin() {
        // Starts as true, so a null model or an unparsable expiry date both require login.
        boolean isNeedLogin = true;
        UserModel model = getUserInfo();
        //如果model 不为空
        if (model != null) {
            //判断是否过期
            String expiryDate = model.getExpiryDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // The date parses to midnight at the start of the expiry day, so any later moment
                // on that day already counts as past it and needs login.
                Date endDate = sdf.parse(expiryDate);
                Date nowDate = new Date();
                if (!nowDate.after(endDate)) {
                    isNeedLogin = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isNeedLogin;
    }
}
