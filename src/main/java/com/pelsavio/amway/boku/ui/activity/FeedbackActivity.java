package com.pelsavio.amway.boku.ui.activity;

import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.pelsavio.amway.boku.logic.constant.FeedBackConstant;
import com.pelsavio.amway.boku.logic.constant.VideoConstant;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.parse.FeedbackParser;
import com.pelsavio.amway.boku.logic.restful.FeedBackRestful;
import com.pelsavio.amway.boku.logic.util.KeyboardUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.ui.view.LoadingDialog;
import com.pelsavio.amway_boku.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈: the typed text, with the device report of FeedBackRestful, goes to the backend's
 * feedback.send method; the screen closes once the backend has taken it.
 */
public class FeedbackActivity extends BaseFragmentActivity {

    private EditText contentText;
    private LoadingDialog loadingDialog;

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this, R.style.dialog_style);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback);
        contentText = (EditText) findViewById(R.id.feedback_content_text);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.feedback_send_btn).setOnClickListener(v -> send());
    }

    private void send() {
        String content = contentText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            contentText.clearAnimation();
            contentText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_anim));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(VideoConstant.METHOD, VideoConstant.METHOD_FEEDBACK);
        params.put(FeedBackConstant.CONTENT, FeedBackRestful.createAndroidInfo(getApplicationContext(), content));
        KeyboardUtil.hideSoftInput(this);
        loadingDialog.show();
        RequestHelper.post(FeedBackConstant.REQUEST_URL, params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (FeedbackParser.parse(result)) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.feedback_sent));
                    finish();
                } else {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.feedback_failed));
                }
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.connnect_fail));
            }

            @Override
            public void onFinished() {
                loadingDialog.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.cancel();
    }
}
