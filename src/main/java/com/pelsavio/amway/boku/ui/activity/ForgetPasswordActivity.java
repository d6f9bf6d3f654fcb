package com.pelsavio.amway.boku.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.pelsavio.amway.boku.logic.api.ApiConstants;

/**
 * The forgotten-password page (ApiConstants.forgetPasswordUrl), shown as WebActivity shows its page.
 */
public class ForgetPasswordActivity extends WebActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        intent.putExtra(EXTRA_URL, ApiConstants.forgetPasswordUrl);
        activity.startActivity(intent);
    }
}
