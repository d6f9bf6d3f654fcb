package com.pelsavio.amway.boku.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calneren.android.swipeback.lib.activity.SwipeBackHelper;
import com.pelsavio.amway.boku.ui.bus.BusHolder;

/**
 * Base of the app's screens. onCreate runs the subclass's set-up hooks in three steps: data (read
 * the intent, prepare state), views (setContentView, find views) and listeners. Each subclass
 * overrides one hook of each step under the name it uses; the others stay empty. The screen is on
 * the event bus while it is in front, and gets a swipe-back container unless it switches it off.
 */
public class BaseFragmentActivity extends FragmentActivity {

    private SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSwipeBackEnabled()) {
            swipeBackHelper = new SwipeBackHelper(this);
            swipeBackHelper.attachSwipeBack();
        }

        setupNetworkState();
        initWindow();
        readIntentData();
        initState();
        loadInitialData();
        initData();
        initFromIntent();

        initLayout();
        setupView();
        initView();
        initViews();
        bindViewsAndCheck();

        initListener();
        initListeners();
        bindListeners();
        setupListeners();
        initWebView();
        onLayoutReady();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeBackHelper != null) {
            swipeBackHelper.finishSwipeBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            BusHolder.getBus().register(this);
        } catch (IllegalArgumentException e) {
            // already registered by the subclass itself
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            BusHolder.getBus().unregister(this);
        } catch (IllegalArgumentException e) {
            // already unregistered by the subclass itself
        }
    }

    /**
     * Screens that must not be closed by a swipe return false.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected SwipeBackHelper getSwipeBackHelper() {
        return swipeBackHelper;
    }

    // data step
    protected void setupNetworkState() {
    }

    protected void initWindow() {
    }

    protected void readIntentData() {
    }

    protected void initState() {
    }

    protected void loadInitialData() {
    }

    protected void initData() {
    }

    protected void initFromIntent() {
    }

    // view step
    protected void initLayout() {
    }

    protected void setupView() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void bindViewsAndCheck() {
    }

    // listener step
    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void setupListeners() {
    }

    protected void initWebView() {
    }

    protected void onLayoutReady() {
    }
}
