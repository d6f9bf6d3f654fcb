/*
 * Runs the about page: it shows the app version, the signed-in user's name and number or a sign-in
 * prompt, a six-page pager of ReferFragment pages with a dot indicator, and a button that picks
 * the storage root for videos. The storage roots read in loadInitialData back that chooser, and
 * each menu item's id is its list index, which is mapped back to a path on selection. Taps on
 * feedback and sign-in share one 1000 ms debounce and post a code to messageHandler, which starts
 * the next screen. Sign-out clears the stored user and posts a TextEvent, which loginStatus takes
 * to redraw the two boxes.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.helper.Binding;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.db.UserDBUtil;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.model.UserModel;
import com.calneren.android.utils.app.AppUtil;
import com.pelsavio.amway.boku.logic.util.BrowserUtil;
import com.pelsavio.amway.boku.logic.util.ScreenUtil;
import com.pelsavio.amway.boku.logic.util.StatisticsUtil;
import com.pelsavio.amway.boku.logic.util.StringUtil;
import com.pelsavio.amway.boku.logic.util.TextOffsetHelper;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.TextEvent;
import com.pelsavio.amway.boku.ui.fragment.ReferFragment;
import com.pelsavio.amway.boku.ui.view.CirclePageIndicator;
import com.pelsavio.amway_boku.R;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 关于页面
 */
public class ReferActivity extends BaseFragmentActivity {

    private ImageButton backButton;
    private TextView feedbackButton;
    /**
     * Storage roots read once in loadInitialData and not reassigned afterwards, so a root mounted
     * while the page is open does not appear in the chooser.
     */
    private List<String> sdPaths;

    private RelativeLayout loginBox;
    private RelativeLayout unloginBox;
    private TextView goLoginButton;
    private TextView goLogoutButton;

    private TextView referUsername;
    private TextView referNo;
    private ViewPager viewPager;

    /**
     * Shows the saved video storage path; with none saved it shows a notice and is disabled, so a
     * tap never opens the chooser.
     */
    private TextView sdPathButton;

    // 记录点击
    private long lastClickTime;

    /**
     * Codes posted to messageHandler; a click handler only posts one, and the matching screen is
     * started on a later pass of the looper.
     */
    private final int msgFeedback = 1;
    private final int msgDownload = 2;
    private final int msgLogin = 3;
    /**
     * Handles each posted code after the click that sent it has returned, and does nothing once
     * the activity is finishing, so a tap queued just before back cannot open a screen over a
     * closing page. removeMessages then drops any copy of the same code still waiting in the
     * queue.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            switch (msg.what) {
                case msgFeedback:
                    Intent it = new Intent(ReferActivity.this, FeedbackActivity.class);
                    startActivity(it);
                    messageHandler.removeMessages(msgFeedback);
                    break;
                case msgDownload:
                    BrowserUtil.openUrl(ReferActivity.this, "http://apps.example/appdownload/android.html");
                    messageHandler.removeMessages(msgDownload);
                    break;
                case msgLogin:
                    Intent loginIt = new Intent(ReferActivity.this, LoginActivity.class);
                    startActivity(loginIt);
                    messageHandler.removeMessages(msgLogin);
                default:
                    break;
            }
        }
    };

    /**
     * Picks which box is visible from UserPrefs' expiry flag and, when signed in, fills the name
     * and number lines. The name joins getCname and getSpouseCname, skipping empty ones: "A" and
     * "B" give "A B", "A" with an empty spouse value gives "A", and an empty first value with "B"
     * gives " B" with a leading space.
     */
    private void updateLoginState() {
        if (UserPrefs.getInstance(getApplicationContext()).isUserExpired()) {
            loginBox.setVisibility(View.GONE);
            unloginBox.setVisibility(View.VISIBLE);
        } else {
            loginBox.setVisibility(View.VISIBLE);
            unloginBox.setVisibility(View.GONE);

            UserModel mu = UserPrefs.getInstance(getApplicationContext()).getUserModel();

            String spouseCName = mu.getSpouseCname();
            String userCName = mu.getCname();
            String userName = "";
            if (!TextUtils.isEmpty(userCName)) {
                userName += userCName;
            }
            if (!TextUtils.isEmpty(spouseCName)) {
                userName += " " + spouseCName;
            }

            referUsername.setText(StringUtil.format2(getString(R.string.refer_username), new String[]{userName}));
            // Concatenating with "" turns whatever getAda returns into its string form before it
            // is formatted into the line.
            referNo.setText(StringUtil.format2(getString(R.string.refer_no), new String[]{mu.getAda() + ""}));
        }
    }

    @Override
    protected void loadInitialData() {
        sdPaths = MediaPaths.getStorageRoots(getApplicationContext());
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_refer);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        sdPathButton = (TextView) findViewById(R.id.sd_path_btn);
        // The storage-root chooser below is this button's context menu; a tap opens it too.
        registerForContextMenu(sdPathButton);
        sdPathButton.setOnClickListener(v -> openContextMenu(v));
        loginBox = (RelativeLayout) findViewById(R.id.login_box);
        unloginBox = (RelativeLayout) findViewById(R.id.unlogin_box);
        goLoginButton = (TextView) findViewById(R.id.go_login_btn);
        goLogoutButton = (TextView) findViewById(R.id.go_logout_btn);

        referUsername = (TextView) findViewById(R.id.refer_username);
        referNo = (TextView) findViewById(R.id.refer_no);

        TextView appVer = (TextView) findViewById(R.id.appversion);
        String ver = "版本：" + AppUtil.getVersionName(this);
        appVer.setText(ver);

        final String path_info = AppPrefs.getInstance(getApplicationContext()).getVideoSdPath();
        if (!TextUtils.isEmpty(path_info)) {
            sdPathButton.setText(path_info);
        } else {
            sdPathButton.setEnabled(false);
            sdPathButton.setText(getString(R.string.sd_enabled));
        }

        // Run here so the boxes are right before the first frame; onResume runs it again on each
        // return to the page.
        updateLoginState();
        feedbackButton = (TextView) findViewById(R.id.feedback_btn);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        ReferPagerAdapter pa = new ReferPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pa);

        // The listener is never removed, so this runs on every layout pass; it asks for a new
        // layout only when the height changes, so the passes come to an end.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                // The pager height comes from the help_info1 drawable's height, halved on phones,
                // then passed through dipToPx: if getDrawableHeight gives 400, a tablet passes 400
                // and a phone passes 200.
                int px = TextOffsetHelper.getDrawableHeight(getApplicationContext(), R.drawable.help_info1);
                if (!ScreenUtil.isTablet(getApplicationContext())) {
                    px = px / 2;
                }
                px = ScreenUtil.dipToPx(getApplicationContext(), px);
                if (lp.height == px) return;
                lp.height = px;
                viewPager.requestLayout();
            }
        });

        CirclePageIndicator ptabs = (CirclePageIndicator) findViewById(R.id.indicator);
        ptabs.setViewPager(viewPager);
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // lastClickTime is shared with the sign-in button, so a tap on either within 1000
                // ms of the last accepted tap on either one is ignored.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    messageHandler.sendEmptyMessage(msgFeedback);
                }
            }
        });

        goLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only through its buttons, because back and touches outside it
                // are turned off below.
                AlertDialog alertDialog = new AlertDialog.Builder(ReferActivity.this)
                        .setMessage(R.string.refer_logout_warn)
                        .setTitle(R.string.tips)
                        .setPositiveButton(
                                R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    // The statistics event and the unbinding report run before
                                    // removeUserInfo deletes the stored user; the TextEvent posted
                                    // last lets subscribers such as loginStatus redraw as signed
                                    // out.
                                    public void onClick(DialogInterface dialog, int which) {
                                        StatisticsUtil.onUserStatusClick(getApplicationContext(), getString(R.string.mob_logout));
                                        PlayProgressUtil.reportUserBinding(getApplicationContext(), Binding.Action.UNBINDING);
                                        dialog.cancel();
                                        UserDBUtil.getInstance(getApplicationContext()).removeUserInfo();
                                        // 需要刷新一下“退出”按钮
                                        BusHolder.getBus().post(new TextEvent());
                                    }
                                }
                        ).setNegativeButton(
                                R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                }
                        ).create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });

        goLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    messageHandler.sendEmptyMessage(msgLogin);
                }
            }
        });

    }


    /**
     * Bus handler for the TextEvent that sign-out posts; it only refreshes the two boxes.
     */
    @Subscribe
    public void loginStatus(TextEvent ev) {
        updateLoginState();
    }


    /**
     * Serves six pages, each a ReferFragment built for its position from 0 to 5; a state adapter
     * may destroy off-screen pages and rebuild them later through getItem.
     */
    public class ReferPagerAdapter extends FragmentStatePagerAdapter {

        public ReferPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Fragment getItem(int position) {
            return ReferFragment.newInstance(position);
        }
    }

    /**
     * The item id is the index that onCreateContextMenu gave the entry, so the same sdPaths
     * element is used for the label and for the saved preference.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // SD Path
        sdPathButton.setText(sdPaths.get(item.getItemId()));
        AppPrefs.getInstance(getApplicationContext()).setVideoSdPath(sdPaths.get(item.getItemId()));
        return super.onOptionsItemSelected(item);
    }

    /**
     * The menu is rebuilt from sdPaths on every open, one item per root whose id is its index i;
     * an empty list gives a menu that shows only its header.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(getString(R.string.refer_sd_path));
        int size = sdPaths.size();
        for (int i = 0; i < size; i++) {
            menu.add(0, i, 0, sdPaths.get(i));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sign-in posts its event while this screen is paused and off the bus, so the state is read
     * again on the way back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateLoginState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
