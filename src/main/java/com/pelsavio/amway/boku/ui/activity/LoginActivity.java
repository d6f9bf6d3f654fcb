/*
 * Signs a member in with user name and password against a remote gateway, then passes the result
 * on to the rest of the app. login builds form parameters whose data field is a JSON object and
 * posts them. A response goes to onLoginResult, a request error to onLoginFailed, and both close
 * the loading dialog first and stop if the screen is already finishing. An accepted login stores
 * the raw response, posts the name on the bus, closes the screen, starts favourite and playlist
 * syncing, reports statistics and binding, and saves the user.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.download.PlayList_listDetailLoad;
import com.pelsavio.amway.boku.logic.sync.AccountManager;
import com.pelsavio.amway.boku.logic.sync.DataSyncer;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.net.UserParser;
import com.pelsavio.amway.boku.logic.helper.Binding;
import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.util.ErrorMessageUtil;
import com.pelsavio.amway.boku.logic.util.KeyboardUtil;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.logic.util.StatisticsUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.TextEvent;
import com.pelsavio.amway.boku.ui.view.LoadingDialog;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity {

    private EditText userNameText;
    private EditText passwordText;
    private ImageButton backButton;
    private Button loginButton;
    private ScrollView scrollView;
    /**
     * Created on the main thread; used only for the delayed keyboard opening.
     */
    private Handler handler = new Handler();
    /**
     * Built in initData, shown by login, and cancelled by both result paths and onDestroy, so it
     * must exist before any login starts.
     */
    private LoadingDialog loadingDialog;

    /**
     * A JSONException while filling the data object is ignored, so the request is still sent with
     * whatever fields were added.
     */
    private void login(final String username, String password) {
        Map<String, String> params = new HashMap();
        params.put("appkey", "YOUR_ESB_APP_KEY");
        params.put("appid", "YOUR_ESB_APP_ID");
        params.put("service", "ebiz.member.AccountDbSrv");
        params.put("operation", "login");
        params.put("version", "v1.0.0");

        JSONObject param = new JSONObject();
        try {
            param.put("log:ARG_CHANNEL", 15);
            param.put("log:ARG_ADA", username);
            param.put("log:ARG_PASSWORD", password);
        } catch (JSONException e) {
            // ignore
        }
        params.put("data", param.toString());
        // The keyboard is hidden before the dialog appears.
        KeyboardUtil.hideSoftInput(this);
        loadingDialog.show();
        RequestHelper.post("https://esb.gateway.example/SBWebApp/service.json", params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                System.out.println(response);
                // username is captured here and later passed to AccountManager.saveUser.
                onLoginResult(response, username);
            }

            @Override
            public void onError(Throwable e) {
                onLoginFailed();
            }
        });
    }

    private void onLoginResult(String response, String user) {
        // The dialog is cancelled before the isFinishing check, so it never stays open on a
        // closing screen.
        loadingDialog.cancel();
        if (isFinishing()) {
            return;
        }

        UserModel userModel = null;
        if (response != null) {
            // A null or unparsable response gives the same connection-failure toast as a network
            // error.
            userModel = UserParser.parseUser(response.toString());
        }
        if (userModel == null) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.connnect_fail));
            return;
        }

        // isResult separates an accepted login from a server-side rejection, whose error code is
        // mapped to a message.
        if (userModel.isResult()) {

            UserPrefs.getInstance(getApplicationContext()).setUserInfoJson(response);
            TextEvent event = new TextEvent();
            // Reads the field's current text, not the user argument, and the sync calls below do
            // the same.
            event.setText(userNameText.getText().toString());
            BusHolder.getBus().post(event);
            // Runs the back button's listener, which hides the keyboard if needed and calls
            // finish. The rest of this method still runs after that.
            backButton.performClick();

            Map<String, String> params = new HashMap<>();
            params.put("ada", userNameText.getText().toString());
            DataSyncer.requestSync(ApiConstants.C_FAVOR_ECS_URL + "queryUserFavorRecords", params, this, DataSyncer.favoriteType);
            PlayList_listDetailLoad.loadData(userNameText.getText().toString());

            //登入某等级会员业绩统计
            if (!TextUtils.isEmpty(userModel.getDstTypeCde())) {
                // Reported only when the type code is present.
                StatisticsUtil.onLoginClick(getApplicationContext(), "" + userModel.getDstTypeCde());
            }

            // The pin level is reported as well only for the SA, PA or SS type codes and only when
            // it is non-empty. Type "SA" with a pin level therefore makes two onLoginClick calls.
            if (!TextUtils.isEmpty(userModel.getPinLvlCde()) &&
                    ("SA".equals(userModel.getDstTypeCde()) || "PA".equals(userModel.getDstTypeCde()) || "SS".equals(userModel.getDstTypeCde()))) {
                StatisticsUtil.onLoginClick(getApplicationContext(), "" + userModel.getPinLvlCde());
            }

            //用户状态统计
            StatisticsUtil.onUserStatusClick(getApplicationContext(), getString(R.string.mob_login));
            PlayProgressUtil.reportUserBinding(getApplicationContext(), Binding.Action.BINDING);

            AccountManager.saveUser(user);

        } else {
            // 登录失败时给出提示信息
            ToastUtil.showToast(getApplicationContext(),
                    ErrorMessageUtil.getErrorMessage(getApplicationContext(), userModel.getErrorCode()));
        }
    }

    /**
     * Validates nothing: it hides the keyboard from the user name field and, only if that returns
     * false, from the password field. It returns true when either call does.
     */
    private boolean validateInputs() {
        return KeyboardUtil.hideSoftInputFromView(userNameText, getApplicationContext())
                || KeyboardUtil.hideSoftInputFromView(passwordText, getApplicationContext());
    }

    private void onLoginFailed() {
        loadingDialog.cancel();
        if (isFinishing()) {
            return;
        }
        // 网络异常
        ToastUtil.showToast(getApplicationContext(), getString(R.string.connnect_fail));
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this, R.style.dialog_style);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);

        backButton = (ImageButton) findViewById(R.id.back_btn);
        userNameText = (EditText) findViewById(R.id.user_name_text);
        passwordText = (EditText) findViewById(R.id.user_pwd_text);
        loginButton = (Button) findViewById(R.id.login_btn);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        // Opens the keyboard on the user name field 300 ms after the views are set up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showSoftInput(userNameText, LoginActivity.this);
            }
        }, 300);
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()) {
                    KeyboardUtil.hideSoftInput(LoginActivity.this);
                }
                finish();
            }
        });

        // 为了监听键盘中的TOUCH事件
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView text, int actionId, KeyEvent event) {
                // The keyboard's Go action runs the same checks as tapping the login button.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    KeyboardUtil.hideSoftInput(LoginActivity.this);
                    loginButton.performClick();
                    return true;
                }
                return false;
            }
        });
        passwordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LogUtil.error("", "pwdText=");
                    // Scrolls 200 pixels down whenever the password field gains focus.
                    scrollView.smoothScrollBy(0, 200);
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName = userNameText.getText().toString();
                String password = passwordText.getText().toString();
                // An empty field shakes and stops the login. clearAnimation first lets the shake
                // restart even if one is already running.
                if (TextUtils.isEmpty(userName)) {
                    userNameText.clearAnimation();
                    userNameText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_anim));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    passwordText.clearAnimation();
                    passwordText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_anim));
                    return;
                }
                login(userName, password);
            }
        });

        View loginBox = findViewById(R.id.login_box);
        // Tapping the background of the form only hides the keyboard.
        loginBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()) {
                    KeyboardUtil.hideSoftInput(LoginActivity.this);
                }
            }
        });
        View btnForgetPw = findViewById(R.id.btn_forget_password);
        btnForgetPw.setOnClickListener(view -> ForgetPasswordActivity.start(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers a response that arrives after the screen is destroyed.
        loadingDialog.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Any exception from unregistering is ignored, so pausing never fails on the bus.
            BusHolder.getBus().unregister(this);
        } catch (Exception ex) {
            // skip
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in every onResume and unregistered in onPause, so bus events reach this
        // screen only while it is in the foreground.
        BusHolder.getBus().register(this);
    }
}
