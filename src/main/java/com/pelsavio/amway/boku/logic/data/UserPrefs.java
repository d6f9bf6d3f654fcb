/*
 * Stores the signed-in user's info as one JSON string in preferences through a lazily created
 * singleton that keeps the first Context passed. Every read parses that string again through
 * UserParser. isUserExpired builds on that parsed model and compares its expiry date with the
 * current time.
 */
package com.pelsavio.amway.boku.logic.data;

import android.content.Context;

import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.net.UserParser;
import com.calneren.android.utils.prefs.PrefsHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserPrefs {
    private static UserPrefs instance;

    private Context appContext;

    private final String keyUserInfoJson = "userInfoJson";

    UserPrefs(Context context) {
        appContext = context;
    }

    public static UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    public UserModel getUserModel() {
        String userInfoJson = PrefsHelper.getInstance(appContext)
                .getString(keyUserInfoJson, "");
        // When nothing is stored, "" is parsed, and the result then depends on UserParser.
        return UserParser.parseUser(userInfoJson);
    }

    public void setUserInfoJson(String userInfoJson) {
        PrefsHelper.getInstance(appContext).putString(keyUserInfoJson, userInfoJson);
    }

    public boolean hasUserInfo() {
        boolean IsHas = true;
        // Any stored string, even "" or one that does not parse, counts as having user info.
        if (PrefsHelper.getInstance(appContext).getString(keyUserInfoJson, null) == null) {
            IsHas = false;
        }
        return IsHas;
    }

    public boolean isUserExpired() {
        UserModel user = getUserModel();
        if (user == null) {
            return true;
        }

        String expireDateStr = user.getExpiryDate();
        // A yyyy-MM-dd date parses to the midnight that starts that day in local time, so the user
        // already counts as expired during the expiry day itself.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date expire;
        try {
            expire = sdf.parse(expireDateStr);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
            // An expiry date that cannot be parsed is treated as expired.
            return true;
        }
        Date now = new Date();
        if (now.after(expire)) {
            return true;
        }
        return false;
    }
}
