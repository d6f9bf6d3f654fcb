/*
 * Device-picker activity for casting. It shows a title bar with video and mirror tabs, a ViewPager
 * holding a video fragment and a mirror fragment, and searching, list and not-found panels.
 * onCreate reads the intent extras and the screen size, then runs initViews, initFragments and
 * initLinkState in that order, because each step uses views or fragments the earlier ones set up.
 * Device lists come either from the cached results of a running browse or from a search callback.
 * showDevices copies them into the shared devices list and posts message 9 to the handler.
 * Callbacks and listeners are built with this activity and use its package-private fields, and
 * onDestroy drops them, clears the handler and stops the device service.
 */
package com.hpplay.link;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.happly.link.R;
import com.hpplay.statistic.Statistic;
import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏设备选择界面，支持视频和镜像两种推送模式
 */

public class HpplayLinkActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Same singleton that the methods below reach through HpplayLinkControl.getInstance();
     * assigned in onCreate.
     */
    HpplayLinkControl linkManager;
    /**
     * Static, so it outlives any one instance; initLinkState assigns it and onDestroy sets it back
     * to null.
     */
    public static LinkTarget linkTarget;
    /**
     * Taken from the link control in onCreate. When it is non-null, initLinkState builds the
     * control and video callbacks; otherwise it registers a broadcast receiver. onDestroy calls
     * its onStart and then drops it.
     */
    com.hpplay.callback.MirrorListener castCallback;
    com.hpplay.callback.StateCallback controlCallback;
    com.hpplay.callback.VideoListener videoCallback;
    /**
     * Registered only when castCallback is null; onDestroy unregisters it and clears the field.
     */
    private BroadcastReceiver receiver;
    Activity activity;
    HpplayMirrorFragment mirrorFragment;
    HpplayVideoFragment videoFragment;
    /**
     * The searching, device list and not-found panels are toggled to match the search outcome.
     */
    View searchingLayout, deviceLayout, notFoundLayout;
    private TextView notFoundText;
    LinearLayout deviceListLayout;
    PopupWindow popupWindow;
    View dialogView;
    int mediaType;
    /**
     * Last mirror connect state, passed to the mirror fragment on message -3.
     */
    int mirrorState;
    /**
     * Taken from the "playurl" extra. setPushResource posts message 7 when it is non-empty and
     * message 8 otherwise.
     */
    String playUrl;
    String appUrl = null, appPackageName = null;
    int startPosition = 0;
    /**
     * pushType comes from the "pushType" extra, default -1. With -1 the tab title bar is shown;
     * any other value becomes the link control state. showPopup refreshes displayHeight to place
     * the popup vertically.
     */
    private int displayHeight, screenHeight, screenWidth, pushType;
    /**
     * The chosen device. showPopup reads its version, so it must be set before showPopup runs.
     */
    com.hpplay.model.DeviceInfo device;
    /**
     * Set when an install began; the next search result then reconnects to the chosen device.
     */
    boolean installStarted;
    /**
     * The "hpplay_link" preferences, which keep the last seen Wi-Fi SSID under "wifiname".
     */
    private SharedPreferences prefs;
    PageFragmentAdapter pagerAdapter = null;
    private boolean wifiConnected;
    private com.hpplay.callback.DeviceListCallback deviceListCallback;
    private com.hpplay.callback.DeviceSelectListener deviceCallback;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Shared list that showDevices and initLinkState replace in place and hand to both fragments.
     */
    List<com.hpplay.model.DeviceInfo> devices = new ArrayList<com.hpplay.model.DeviceInfo>();
    /*视频-镜像的布局控制*/
    private ImageView videoImage, mirrorImage;
    private TextView videoText, mirrorText;

    /**
     * Receives messages 7, 8 and 9 from this class. onDestroy sets it to null, so senders check
     * for null before posting.
     */
    Handler handler = new LinkActivityHandler(this);
    /**
     * Position 1 highlights the video tab and any other value highlights the mirror tab; callers
     * pass 2 for mirror. The active tab gets a selected icon and the title color, and the other
     * tab gets the dimmed color.
     */
    private void updateTabSelection(int position) {
        try {
            if (position == 1) {
                videoImage.setSelected(true);
                this.videoText.setTextColor(getResources().getColor(R.color.hpplay_tx_title));

                mirrorImage.setSelected(false);
                this.mirrorText.setTextColor(getResources().getColor(R.color.aplha_back_50));
            } else {
                mirrorImage.setSelected(true);
                this.mirrorText.setTextColor(getResources().getColor(R.color.hpplay_tx_title));

                videoImage.setSelected(false);
                this.videoText.setTextColor(getResources().getColor(R.color.aplha_back_50));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Shows a long toast centered on the screen. It does nothing while activity is still null,
     * which is before onCreate assigns it.
     */
    void showToast(final String msg) {
        try {
            if (activity == null) {
                return;
            }
            Toast toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Synchronized so that the clear and addAll on devices from concurrent callers do not
     * interleave. The view update happens later on the handler through message 9. A null list
     * fails at the log call, and the exception is caught and logged.
     */
    synchronized void showDevices(List<com.hpplay.model.DeviceInfo> deviceList) {
        try {
            Logger.logDebug("HpplayLinkActivity", (handler != null) + "----showDeviceView-----" + deviceList.size());
            devices.clear();
            devices.addAll(deviceList);
            if (handler != null) {
                handler.sendEmptyMessage(9);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Builds both fragments anew and gives them one shared DeviceSelectCallback. wifiChanged is
     * true when the current SSID differs from the one stored under "wifiname", and the new SSID is
     * then saved with a synchronous commit. Page order matters: index 0 is video and index 1 is
     * mirror, which onClick and the state check below rely on.
     */
    private void initFragments() {
        Logger.logError("HpplayLinkActivity", "---initFragment-----");
        try {
            fragments.clear();
            deviceCallback = new DeviceSelectCallback(this);
            String ssid = Util2.getSsid(this);
            boolean wifiChanged = false;
            String oldSSID = prefs.getString("wifiname", "");
            if (!oldSSID.equals(ssid)) {
                prefs.edit().putString("wifiname", ssid).commit();
                wifiChanged = true;
            }
            videoFragment = new HpplayVideoFragment();
            mirrorFragment = new HpplayMirrorFragment();
            fragments.add(videoFragment);
            fragments.add(mirrorFragment);

            videoFragment.setHpplayDeviceCallBack(deviceCallback, wifiChanged);
            mirrorFragment.setCallback(deviceCallback, wifiChanged);

            pagerAdapter = new PageFragmentAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            // State 2 opens on the mirror page (index 1); every other state opens on the video
            // page.
            if (HpplayLinkControl.getInstance().getState() == 2) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Chooses what the device area shows. With neither Wi-Fi connected nor the hotspot on, it
     * shows the not-found panel and a message. If a browse is running, it shows the cached
     * results; otherwise it starts a search whose results return through DeviceServiceCallback. It
     * needs the views from initViews and the fragments from initFragments.
     */
    private void initLinkState() {
        try {
            wifiConnected = Util2.isWifiConnected(this.getApplicationContext());
            linkTarget = new ActivityListenerAdapter(this);

            WifiManager wifi = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // This branch also requires notFoundText. If initViews failed before setting it,
            // control falls through to the search branch.
            if ((!this.wifiConnected && this.notFoundText != null) && (!Util2.isWifiApEnabled(wifi))) {
                if ((this.deviceLayout != null) && (this.notFoundLayout != null)) {
                    Log.d("HpplayLinkActivity", "HappyLinkActivity,init,begin to set layout visable!!");
                    this.deviceLayout.setVisibility(View.GONE);
                    this.notFoundLayout.setVisibility(View.VISIBLE);
                }
                this.notFoundText.setText("手机需与电视连接同一WiFi");
            } else {
                Logger.logError("HpplayLinkActivity", this.screenHeight + "----------------" + this.screenWidth);
                Logger.logError("HpplayLinkActivity", "current mdns brossing status:" + CastAppManager.browsing);
                if (CastAppManager.browsing) {
                    this.devices.clear();
                    this.devices.addAll(CastAppManager.getInstance().getLastCastDevices());
                    // An empty cache shows the not-found panel and does not start a new search.
                    if (devices.size() > 0) {
                        Logger.logDebug("HpplayLinkActivity", "browser device successfully,begin to init deviceViewlist,device list size:" + devices.size());
                        deviceListLayout.setVisibility(View.VISIBLE);
                        searchingLayout.setVisibility(View.GONE);
                        if (this.videoFragment != null && this.videoFragment != null) {
                            videoFragment.updateDevices(devices, false);
                            mirrorFragment.updateDevices(devices, false);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if ((this.deviceLayout != null) && (this.notFoundLayout != null)) {
                            this.deviceLayout.setVisibility(View.GONE);
                            this.notFoundLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    this.deviceListCallback = new DeviceServiceCallback(this);
                    HpplayLinkControl.getInstance().searchDevices(this.getApplicationContext(), this.deviceListCallback);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // This step runs even when the block above threw. With a mirror listener, the control and
        // video callbacks are created. Without one, mirror connect and disconnect events arrive as
        // broadcasts handled by MirrorStateReceiver.
        if (this.castCallback != null) {
            controlCallback = new CastCallbackAdapter(this);
            videoCallback = new ConnectionCallbackImpl(this);
        } else {
            receiver = new MirrorStateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.hpplaysdk.happycast.mirrorsconnected");
            filter.addAction("com.hpplaysdk.happycast.disconnectdevice");
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Looks up the panels and tab views, starts with the searching panel visible and the list
     * hidden, routes the clickable views to onClick, and reports a statistics event.
     * updateTitleBar is called last because it uses the tab views found here.
     */
    private synchronized void initViews() {
        try {
            Statistic.reportEvent("打开自带界面搜索", null);
            wifiConnected = Util2.isWifiConnected(this.getApplicationContext());
            deviceListLayout = (LinearLayout) findViewById(R.id.hpplay_window_device_layout);
            findViewById(R.id.content_layout).setOnClickListener(this);
            viewPager = (ViewPager) findViewById(R.id.hpplay_listview_viewpager);

            searchingLayout = findViewById(R.id.seaching_device_layout);
            deviceLayout = findViewById(R.id.seacher_device_layout);
            notFoundLayout = findViewById(R.id.not_seach_device_layout);
            notFoundText = (TextView) findViewById(R.id.not_seach_device_tx);
            deviceListLayout.setVisibility(View.GONE);
            searchingLayout.setVisibility(View.VISIBLE);

            findViewById(R.id.hpplay_push_cusre_bt).setOnClickListener(this);
            /*视频-镜像布局界面的初始化*/
            mirrorImage = (ImageView) findViewById(R.id.hpplay_mirror_img);
            videoImage = (ImageView) findViewById(R.id.hpplay_video_img);
            videoText = (TextView) findViewById(R.id.hpplay_video_tx);
            mirrorText = (TextView) findViewById(R.id.hpplay_mirror_tx);

            findViewById(R.id.hpplay_positivebutton).setOnClickListener(this);
            findViewById(R.id.hpplay_back_view).setOnClickListener(this);
            Logger.logError("HpplayLinkActivity", this.pushType + "---PushType--" + HpplayLinkControl.getInstance().getState());
            updateTitleBar();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Shows a popup about the chosen device. If one is already showing, it only makes that popup
     * non-touchable and returns, so a second popup is never stacked.
     */
    final void showPopup() {
        try {
            if (activity.isFinishing()) {
                return;
            }
            if ((dialogView != null) && (popupWindow != null) && (popupWindow.isShowing())) {
                popupWindow.setTouchable(false);
                popupWindow.setOutsideTouchable(false);
                return;
            }
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int densityDpi = dm.densityDpi;

            // Horizontal margin by screen width: above 1920 subtract 400, above 1000 subtract 200,
            // otherwise subtract 100. For example, 1080 becomes 880.
            int screenWidth = dm.widthPixels;
            if (screenWidth > 1920) {
                screenWidth -= 400;
            } else if (screenWidth > 1000) {
                screenWidth -= 200;
            } else {
                screenWidth -= 100;
            }
            Logger.logError("---------------", "----------------" + densityDpi);
            dialogView = View.inflate(activity, R.layout.hpplay_dialog_full_layout, null);
            View installLayout = dialogView.findViewById(R.id.hpplay_install_layuot);

            TextView dialogTx = (TextView) dialogView.findViewById(R.id.hpplay_dialog_bt_tx);
            // Versions below 30 change the button text and hide the install row. Versions 30 to 49
            // show the install row, wired to InstallClickListener. At 50 and above the inflated
            // layout is left as it is, and only the cancel listener is set.
            int version = device.getVersion();
            if (device.getVersion() < 30) {
                dialogTx.setText("知道了");
                installLayout.setVisibility(View.GONE);
            } else if ((version >= 30) && (version < 50)) {
                dialogTx.setText("取消");
                installLayout.setVisibility(View.VISIBLE);
                installLayout.setOnClickListener(new InstallClickListener(this));
            }
            dialogTx.setOnClickListener(new DialogCancelClickListener(this));

            // The height uses integer math, so the division truncates first: a width of 880 gives
            // 880 / 54 = 16, and 16 * 32 = 512.
            popupWindow = new PopupWindow(dialogView, screenWidth, screenWidth / 54 * 32);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            displayHeight = dm.heightPixels;
            // The y offset moves the popup up by half the gap between the display and decor view
            // heights. For example, 1920 and 1840 give -40.
            int decorHeight = getWindow().getDecorView().getHeight();
            if (!activity.isFinishing()) {
                popupWindow.showAtLocation(deviceListLayout, Gravity.CENTER, 0, -(displayHeight - decorHeight) / 2);
            }
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * All the work happens in the InstallDeviceTask constructor, called with this activity, null
     * and 0; the object is not kept.
     */
    final synchronized void startDeviceSearch() {
        new InstallDeviceTask(this, null, 0);
    }

    /**
     * Stops the device service first. For state 1 or -1 it posts message 7 when a play URL is
     * present and message 8 when none is. It returns quietly once onDestroy has cleared the
     * handler. Any other state starts mirroring with videoCallback.
     */
    final void setPushResource() {
        try {
            Logger.logError("HpplayLinkActivity", "-----setPushResource--------" + HpplayLinkControl.getInstance().getState());
            HpplayLinkControl.getInstance().stopDeviceService();
            if ((HpplayLinkControl.getInstance().getState() == 1) || (HpplayLinkControl.getInstance().getState() == -1)) {
                Logger.logError("HpplayLinkActivity", "-----setPushResource--------" + (this.handler == null));
                if (this.handler == null) {
                    return;
                }
                if ((this.playUrl != null) && (!TextUtils.isEmpty(this.playUrl))) {
                    this.handler.sendEmptyMessage(7);
                } else {
                    this.handler.sendEmptyMessage(8);
                }
            } else {
                Logger.logError("HpplayLinkActivity", "-----setPushResource--------" + "castStartMirror");
                HpplayLinkControl.getInstance().startMirror(this, this.videoCallback);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * With pushType -1, the tab bar shows and the tab matching the link control state is selected:
     * 1 or -1 selects video, 2 selects mirror, and other states leave the tabs as they are. Any
     * other pushType is written into the link control as its state and the tab bar is hidden, so
     * the mode cannot be switched here.
     */
    public void updateTitleBar() {
        try {
            if (this.pushType == -1) {
                findViewById(R.id.hpplay_window_title_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.hpplay_window_title_line).setVisibility(View.VISIBLE);
                if ((HpplayLinkControl.getInstance().getState() == 1) || (HpplayLinkControl.getInstance().getState() == -1)) {
                    updateTabSelection(1);
                } else if (HpplayLinkControl.getInstance().getState() == 2) {
                    updateTabSelection(2);
                }
                findViewById(R.id.hpplay_video_layout).setOnClickListener(this);
                findViewById(R.id.hpplay_mirror_layout).setOnClickListener(this);
                return;
            }
            HpplayLinkControl.getInstance().setState(this.pushType);
            findViewById(R.id.hpplay_window_title_layout).setVisibility(View.GONE);
            findViewById(R.id.hpplay_window_title_line).setVisibility(View.GONE);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Every result is passed to the link control first, whatever the request code, and then to the
     * default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        HpplayLinkControl.getInstance().onActivityResult(requestCode, resultCode, arg2);
        super.onActivityResult(requestCode, resultCode, arg2);
    }

    /**
     * A tab click returns early when its page is already showing. Otherwise it switches the page
     * and sends the device list again, with true only for the fragment that becomes visible. The
     * positive button and back view finish the activity. The hpplay_push_cusre_bt button opens
     * HpplayCusreActivty and finishes this one. Other ids, including the content area, do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hpplay_video_layout) {
            if ((viewPager != null) && (viewPager.getCurrentItem() == 0)) {
                return;
            }
            updateTabSelection(1);
            viewPager.setCurrentItem(0);
            if (this.videoFragment != null && this.videoFragment != null) {
                videoFragment.updateDevices(devices, true);
                mirrorFragment.updateDevices(devices, false);
            }
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.hpplay_mirror_layout) {
            if ((viewPager != null) && (viewPager.getCurrentItem() == 1)) {
                return;
            }
            updateTabSelection(2);
            viewPager.setCurrentItem(1);
            if (this.videoFragment != null && this.videoFragment != null) {
                videoFragment.updateDevices(devices, false);
                mirrorFragment.updateDevices(devices, true);
            }
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        } else if ((id != R.id.hpplay_positivebutton) && (id != R.id.hpplay_back_view)) {
            if (id != R.id.hpplay_push_cusre_bt) {
                return;
            }
            Intent cusre = new Intent();
            cusre.setClass(this, HpplayCusreActivty.class);
            startActivity(cusre);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Resets CastAppManager.selectedIndex to -1 on each open and reads the extras: playurl,
     * start_position (default 0), mediaType (default 4) and pushType (default -1). prefs and
     * castCallback must be assigned before the init calls, because initFragments reads prefs and
     * initLinkState branches on castCallback.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.hpplay_link_main_layout);
        linkManager = HpplayLinkControl.getInstance();

        this.castCallback = linkManager.getMirrorListener();
        this.activity = this;
        CastAppManager.selectedIndex = -1;
        this.prefs = getSharedPreferences("hpplay_link", 0);
        try {
            this.playUrl = getIntent().getStringExtra("playurl");
            this.startPosition = getIntent().getIntExtra("start_position", 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        this.mediaType = getIntent().getIntExtra("mediaType", 4);
        this.pushType = getIntent().getIntExtra("pushType", -1);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.displayHeight = this.screenHeight;
        initViews();
        initFragments();
        initLinkState();
    }

    /**
     * Notifies the mirror listener through onStart, or broadcasts a window-dismiss action when
     * there is no listener. It then unregisters the receiver, resets the shared statics
     * (Util2.listener, selectedIndex, linkTarget), releases any cast session, and nulls the
     * callbacks and fragments.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logError("HpplayLinkActivity", "-----onDestroy-------");
        if (this.castCallback != null) {
            this.castCallback.onStart();
            this.castCallback = null;
        } else {
            Util2.sendBroadcast2("com.hpplay.window.dismiss");
        }
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        Util2.listener = null;
        CastAppManager.selectedIndex = -1;

        if ((HpplayLinkControl.getInstance().getCastSession() != null)) {
            HpplayLinkControl.getInstance().getCastSession().release();
        }

        controlCallback = null;
        linkTarget = null;
        deviceCallback = null;
        deviceListCallback = null;
        videoCallback = null;
        fragments = null;
        mirrorFragment = null;
        videoFragment = null;
        try {
            if (this.handler != null) {
                // Pending messages 7, 8 and 9 are removed before the handler is nulled, and later
                // sends are skipped by the senders' null checks. Each remaining step has its own
                // try, so one failure does not skip the next.
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            HpplayLinkControl.getInstance().stopDeviceService();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            if (this.popupWindow != null) {
                this.popupWindow.dismiss();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Empty marker type for the static linkTarget; initLinkState assigns an
     * ActivityListenerAdapter to it.
     */
    interface LinkTarget {
    }
}
