package com.pelsavio.amway.boku.ui.activity;

import com.pelsavio.amway_boku.R;

/**
 * The home screen the splash screen opens. Its content and menu join it as the home screen's
 * parts come into the build.
 */
public class HomeActivity2 extends BaseFragmentActivity {

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home2);
    }
}
