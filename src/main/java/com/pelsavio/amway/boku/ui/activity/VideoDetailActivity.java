/*
 * Shows one video's detail screen. The video is looked up from the "videoId" intent extra. The
 * screen shows its title, shoot date, description, cover, tags and the user's own labels, and
 * offers play, download, quality choice, favourite, share and add-to-playlist actions. Setup runs
 * in three steps, each using fields set by the step before: initFromIntent loads the video with
 * its status and favourite records, bindViewsAndCheck binds views and applies the permission
 * flags, and bindListeners wires the clicks and the sliding playlist menu. Network replies and
 * deferred actions reach the UI through the handler by message code. Otto subscribers react to
 * download progress, push notices and audio-service state. statusModel is the shared state behind
 * the download, quality and playback decisions.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.db.PlaylistDBUtil;
import com.pelsavio.amway.boku.logic.bean.JpushBean;
import com.pelsavio.amway.boku.logic.bean.VideoLabel;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.FavModel;
import com.pelsavio.amway.boku.logic.model.OnLiveModel;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.ActivityStack;
import com.pelsavio.amway.boku.logic.util.KeyboardUtil;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.logic.util.UserAnalysisUtil;
import com.pelsavio.amway.boku.logic.util.StatisticsUtil;
import com.pelsavio.amway.boku.logic.util.StringUtil;
import com.pelsavio.amway.boku.logic.util.TimeFormatUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.logic.util.TypeFlagChecker;
import com.pelsavio.amway.boku.ui.adapter.TagAdapter;
import com.pelsavio.amway.boku.ui.event.DownloadInfoEvent;
import com.pelsavio.amway.boku.ui.event.JpushEvent;
import com.pelsavio.amway.boku.ui.event.PlayRequestEvent;
import com.pelsavio.amway.boku.ui.fragment.PlayListFragment;
import com.pelsavio.amway.boku.ui.service.DownloadService;
import com.pelsavio.amway.boku.ui.service.MusicService;
import com.pelsavio.amway.boku.ui.view.LabelViewGroup;
import com.pelsavio.amway.boku.ui.view.PermissionDialogs;
import com.pelsavio.amway_boku.R;
import com.calneren.android.swipeback.lib.SwipeBackLayout;
import com.calneren.android.utils.image.RoundImageView;
import com.calneren.android.utils.network.NetworkUtils;
import com.calneren.android.utils.ui.UiUtils;
import com.squareup.otto.Subscribe;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.player.PlayerSDKActivity3;
import com.vr.videoplayer.MD360PlayerActivity;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoDetailActivity extends BaseShareActivity {

    /**
     * Message codes handled by handler. sendRequest uses them as the what of its reply messages. A
     * code with no case, such as the 1000 used for label deletions, reaches default and the reply
     * is dropped.
     */
    private final int MSG_PLAY = 0x01;
    private final int MSG_SHARE = 0x02;
    private final int MSG_QUERY_LABEL = 0x03;

    /**
     * Tags from the video's tag string, split on single spaces. They feed TagAdapter and seed
     * labelList.
     */
    protected List<String> tagList;
    /**
     * Every label name currently on the screen: the video's tags plus user labels loaded from the
     * server or added in the dialog. The add dialog checks new names against it, and delete
     * handlers remove names from it.
     */
    private List<String> labelList;
    /**
     * Flipped by the delete button. The add button clicks the delete button once more while this
     * is true, so adding always leaves delete mode first.
     */
    private boolean labelDeleteMode = false;

    private ImageButton backButton;
    private ViewStub helpViewStub;
    private ViewStub downloadHelpViewStub;

    private TextView titleText;
    private TextView timeText;
    private TextView addListButton;
    private ImageView detailImage;
    private LabelViewGroup labelViewGroup;
    private TextView labelAddButton;
    private TextView labelDeleteButton;
    private Dialog labelDialog;
    private DisplayImageOptions imageOptions;
    /**
     * Debounce clock shared by the share button and the detail play button. A click within 1000 ms
     * of the last accepted click on either button is ignored.
     */
    private long lastClickTime;
    private GridView tagsGridView;
    private TagAdapter tagAdapter;
    /**
     * Query parameters for queryMyLabelRecords; filled only when an account id is known.
     */
    private HashMap<String, String> labelQueryParams;
    /**
     * Delete markers of all label views, loaded or added, so the delete button can toggle them
     * together. It is created in bindListeners.
     */
    private List<TextView> labelDeleteViews;

    /**
     * Sequence number the video gets when appended to a playlist. It is 1 for an empty list,
     * otherwise one past the last entry's sequence.
     */
    private int videoSequence = 1;
    /**
     * Account id taken from the common analytics map. A trimmed empty value is treated as not
     * logged in by the label, playlist, favourite and exam code.
     */
    private String userAda = "";
    private Dialog messageDialog;
    private String labelName;
    /**
     * Entries of the playlist chosen in the sliding menu, reloaded on each commit.
     */
    private List<PlaylistDetailList> playlistDetails;

    /**
     * Favourite record for this video and account. operation_type 1 is shown as not favourited and
     * any other value as favourited; clicks switch between 1 and 0.
     */
    private FavModel favModel;

    /**
     * Handler bound to the looper of the thread that creates the activity, so every dispatched
     * message, including network replies posted by sendRequest, runs there. Messages arriving
     * while the activity is finishing are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // 点击播放按钮
                case MSG_PLAY:
                    // Audio-type videos do not open a player screen: the click is handed to
                    // playBtn's own listener, and the analytics event is logged with level 4.
                    if (MediaPaths.isSpecialVideo(videoModel)) {//语音
                        playBtn.performClick();
                        StatisticsUtil.onPlayByLevel(getApplicationContext(), 4, videoModel.getTitle());
                    } else {
                        // 停止正在播放的音频
                        pausePlayback();
                        // Type 6 goes to the 360 player with the current status. Every other type
                        // opens PlayerSDKActivity3 for a result, which onActivityResult inspects.
                        if (videoModel.getType() == 6) {//VR视频
                            MD360PlayerActivity.startVideo(VideoDetailActivity.this, videoModel, statusModel, null, 0, 0);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), PlayerSDKActivity3.class);
                            intent.putExtra("statusModel", statusModel);
                            intent.putExtra("videoModel", videoModel);
                            startActivityForResult(intent, 99);
                        }
                    }
                    break;
                // 分享视频
                case MSG_SHARE:
                    shareVideo();
                    break;
                // 查询标签回调
                case MSG_QUERY_LABEL:
                    // The raw JSON reply is parsed into VideoLabel. Each record gets an inflated
                    // label view, with its delete marker registered in labelDeleteViews and its
                    // name appended to labelList. A parse or inflate exception is only printed,
                    // keeping any labels built before it.
                    String strResult = (String) msg.obj;
                    List<VideoLabel.MyLabelRecordsListEntity> myLabelRecordsList = new ArrayList<>();
                    if (strResult != null) {
                        try {
                            myLabelRecordsList.addAll(new Gson().fromJson(strResult, VideoLabel.class).getMyLabelRecordsList());
                            for (int k = 0; k < myLabelRecordsList.size(); k++) {
                                final View labelView = View.inflate(getApplicationContext(), R.layout.view_label_textview, null);
                                final TextView labelTextView = (TextView) labelView.findViewById(R.id.label_tv);
                                TextView labelDelView = (TextView) labelView.findViewById(R.id.label_del);

                                labelDeleteViews.add(labelDelView);

                                final String labelTag = myLabelRecordsList.get(k).getLabel_str();
                                labelList.add(labelTag);

                                // Deletion updates the screen at once: the view and the name are
                                // removed locally, then deleteMyLabelRecords is sent with code
                                // 1000, so no result is shown to the user. The marker itself stays
                                // in labelDeleteViews.
                                labelDelView.setOnClickListener(view -> {
                                    labelViewGroup.removeView(labelView);
                                    labelList.remove(labelTag);
                                    HashMap<String, String> delParams = new HashMap<>();
                                    delParams.put("ada", (String) UserAnalysisUtil.getCommonMapData(getApplicationContext()).get("ada"));
                                    delParams.put("video_id", String.valueOf(videoModel.getVideoId()));
                                    delParams.put("label_str", labelTag);
                                    sendRequest(ApiConstants.recordsUrl + "deleteMyLabelRecords", delParams, 1000);
                                });

                                labelTextView.setText(myLabelRecordsList.get(k).getLabel_str());
                                labelViewGroup.addView(labelView);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                default:
                    break;
            }

        }
    };

    private TextView labelDeleteButtonUnused;

    /**
     * Builds the training page for the answer prompt. It finds this video among the videos with
     * the same cId, ordered by cOrder, and takes the titles of its neighbours. Example: ordered
     * titles A, B, C with current B give P=A and N=C; with current A, P stays empty. It is opened
     * only from the answer dialog's to_answer button.
     */
    private void openVideoPage() {
        String videoCodeC = videoModel.getTitle();
        String videoCodeP = "";
        String videoCodeN = "";
        // The where clause is built by concatenating the numeric cId into the SQL text.
        List<VideoModel> videoModelList = new Select().from(VideoModel.class).where("cId = " + videoModel.getcId()).orderBy("cOrder ASC").execute();
        // The loop has no break, so if several videos share the current title, the last match sets
        // the neighbours.
        for (int k = 0; videoModelList != null && k < videoModelList.size(); k++) {
            if (videoModelList.get(k).getTitle().equals(videoModel.getTitle())) {
                if (k != 0) {
                    videoCodeP = videoModelList.get(k - 1).getTitle();
                }
                // 判断是不是最后一个
                if (k + 1 < videoModelList.size()) {
                    videoCodeN = videoModelList.get(k + 1).getTitle();
                }

            }
        }

        // Query values are joined as given, without URL encoding.
        String url = ApiConstants.trainingPageUrl + "?ada=" + userAda + "&videoCodeP=" + videoCodeP + "&videoCodeC=" + videoCodeC + "&videoCodeN=" + videoCodeN;
        Intent intent = new Intent(getApplicationContext(), HtmlActiviy.class);
        intent.putExtra(HtmlActiviy.EXTRA_URL, url);
        startActivity(intent);
    }

    @Override
    protected void initFromIntent() {
        super.initFromIntent();
        // Registers the screen with ActivityStack and then calls finishOtherActivities with this
        // activity.
        ActivityStack.addActivity(this);
        ActivityStack.finishOtherActivities(this);

        // Cover options: a default picture while loading or for an empty URI, memory and disk
        // cache, exact scaling and ARGB_8888 bitmaps.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnLoading(R.drawable.default_pic)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        Intent intent = getIntent();
        // A missing extra yields 0. The rest of the screen dereferences videoModel without checks,
        // so findVideo must return a video for the given id.
        int videoId = intent.getIntExtra("videoId", 0);
        videoModel = VideoQueries.findVideo((long) videoId, getApplicationContext());
        // The "ada" entry must be present in the common map, because toString is called on it
        // directly.
        userAda = UserAnalysisUtil.getCommonMapData(getApplicationContext()).get("ada").toString();
        // 分割标签字符串
        tagList = StringUtil.splitToList(videoModel.getTags(), " ");
        // 默认显示的标签
        tagAdapter = new TagAdapter(getApplicationContext(), tagList);
        // 标签临时数据
        labelList = new ArrayList<>();
        // Seeding labelList with the tags makes the add dialog reject user labels that equal an
        // existing tag.
        labelList.addAll(tagList);

        // 保存视频状态到数据库
        statusModel = VideoQueries.findOrCreateStatus(videoModel);

        // The favourite record is keyed by both the video id and the current account id.
        favModel = VideoQueries.findOrCreateFav(videoModel.getVideoId(), userAda);
        // 创建网络提示对话框
        mobileNetDialogBuilder = new AlertDialog.Builder(this).setTitle(R.string.tips)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                });
    }

    @Override
    protected void bindViewsAndCheck() {

        // The layout is set before the base binding runs, so findViewById in both the base class
        // and this method sees the detail layout.
        setContentView(R.layout.activity_video_detail);

        super.bindViewsAndCheck();
        // Resets the static progress shared with DownloadService; downloadVideo sets it to -2 on
        // its fallback path.
        DownloadService.progress = 0;

        rootView = findViewById(R.id.view);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        playModeButton = (TextView) findViewById(R.id.type_button);

        addListButton = (TextView) findViewById(R.id.addList_btn);
        // The label input is created in code and limited to 15 characters. It must exist before
        // createLabelDialog, which uses it as the dialog's view.
        labelEditText = new EditText(this);
        labelEditText.setBackgroundResource(R.drawable.playlist_edit_pre_bg);
        labelEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        labelViewGroup = (LabelViewGroup) findViewById(R.id.labelViewGroup);
        labelAddButton = (TextView) findViewById(R.id.label_add);
        labelDeleteButton = (TextView) findViewById(R.id.label_dels);

        // 播放栏
        initMusicBar();

        // Each collected marker flips between VISIBLE and INVISIBLE on its own, so labelDeleteMode
        // and the markers change together on every click.
        labelDeleteButton.setOnClickListener(view -> {
            // 取反
            labelDeleteMode = !labelDeleteMode;
            for (int c = 0; c < labelDeleteViews.size(); c++) {
                labelDeleteViews.get(c).setVisibility(labelDeleteViews.get(c).getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // 标签添加
        labelAddButton.setOnClickListener(view -> {
            if (labelDeleteMode) {
                labelDeleteButton.performClick();
            }

            // The id is re-read here because the user may have logged in after the screen was
            // built.
            if (userAda == null || userAda.trim().length() == 0) {
                userAda = UserAnalysisUtil.getCommonMapData(getApplicationContext()).get("ada").toString();
            }

            if (userAda.trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "请先登录账号", Toast.LENGTH_SHORT).show();
                return;
            }

            // The input is cleared before every show, because one dialog and one EditText are
            // reused for every label added.
            labelEditText.setText("");//每次初始化
            labelDialog.show();
        });

        // 扩展按钮的可触摸区域 防止误触
        UiUtils.expandTouchArea(playModeButton, getResources().getDimensionPixelSize(R.dimen.touch_delegate),
                getResources().getDimensionPixelSize(R.dimen.touch_delegate), 0, 0);

        downloadButton = (TextView) findViewById(R.id.download_btn);
        // 不允许下载
        if (!TypeFlagChecker.isAllowedByTypeFlag2(getApplicationContext(), videoModel.getPermission())) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }
        // 扩展下载按钮的可触摸区域 防止误触
        UiUtils.expandTouchArea(downloadButton, getResources().getDimensionPixelSize(R.dimen.touch_delegate),
                getResources().getDimensionPixelSize(R.dimen.touch_delegate), 0, 0);

        favButton = (TextView) findViewById(R.id.fav_btn);
        // 扩展收藏按钮的可触摸区域 防止误触
        UiUtils.expandTouchArea(favButton, getResources().getDimensionPixelSize(R.dimen.touch_delegate),
                getResources().getDimensionPixelSize(R.dimen.touch_delegate), 0, 0);

        detailImage = (ImageView) findViewById(R.id.detail_img);
        titleText = (TextView) findViewById(R.id.title_text);
        timeText = (TextView) findViewById(R.id.time_text);

        // The download button gets a context menu for quality choice; onCreateContextMenu builds
        // it from the video's sign bits.
        registerForContextMenu(downloadButton);
        shareButton = (TextView) findViewById(R.id.share_btn);
        if (!TypeFlagChecker.isAllowedByTypeFlag3(getApplicationContext(), videoModel.getPermission())) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }

        // 扩展分享按钮的可触摸区域 防止误触
        UiUtils.expandTouchArea(shareButton, getResources().getDimensionPixelSize(R.dimen.touch_delegate),
                getResources().getDimensionPixelSize(R.dimen.touch_delegate), 0, 0);

        // 长按出现模式菜单
        registerForContextMenu(playModeButton);

        // The observer is registered before the adapter is attached and is triggered by the
        // notifyDataSetChanged below, so an empty tag list hides the grid at once. It only hides
        // the grid; nothing here shows it again.
        tagAdapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                if (tagAdapter.getCount() == 0) {// 如果标签没有数据则不显示
                    tagsGridView.setVisibility(View.GONE);
                }
            }
        });

        tagsGridView = (GridView) findViewById(R.id.tags_grid_view);
        tagsGridView.setAdapter(tagAdapter);
        tagAdapter.notifyDataSetChanged();


        // 显示帮助引导
        if (AppPrefs.getInstance(getApplicationContext()).isDetailDirection()) {
            // The help guide is inflated 300 ms later. The cached stub reference means it is
            // inflated at most once per screen instance.
            handler.postDelayed(() -> {
                if (helpViewStub == null) {
                    helpViewStub = (ViewStub) findViewById(R.id.help_viewstub);
                    helpViewStub.inflate();
                }
            }, 300);
        }

        // Initial favourite state comes from the stored record, using the same 1 = not favourited
        // rule as the click handler.
        if (favModel.getOperation_type() == 1) {//未被收藏状态
            favButton.setSelected(false);
            favButton.setText(getString(R.string.detail_fav));
        } else {
            favButton.setSelected(true);
            favButton.setText(getString(R.string.detail_faved));

        }

        // 特殊视频显示播放按钮
        if (MediaPaths.isSpecialVideo(videoModel)) {
            playBtn.setVisibility(View.VISIBLE);
            playModeButton.setVisibility(View.INVISIBLE);
        } else {
            //vr视频和需要考试的视频不显示播放按钮
            playBtn.setVisibility(videoModel.getType() == 6 || videoModel.getHas_exam() == 1 ? View.GONE : View.VISIBLE);
            playModeButton.setVisibility(View.VISIBLE);
        }


        // 判断是否已经下载过 更新UI
        hideShareView(false);

        // -1 is the download status the success path writes. The button is disabled so a finished
        // video cannot be downloaded again.
        if (statusModel.getDownloadStatus() == -1) {
            downloadButton.setEnabled(false);
            downloadButton.setText(getString(R.string.detail_downloaded));
            hideShareView(false);
        }

        titleText.setText(videoModel.getTitle());

        timeText.setText(TimeFormatUtil.formatYearMonth(videoModel.getShootDate()));

        ((TextView) findViewById(R.id.detail_text)).setText(videoModel.getDetail());


        // The cover URL is derived from the video by MediaPaths.getPsPicUrl and loaded with the
        // options built in initFromIntent.
        imageLoader.displayImage(MediaPaths.getPsPicUrl(videoModel), detailImage, imageOptions);

        /**
         * 创建标签对话框
         */
        createLabelDialog();

        labelQueryParams = new HashMap<>();
        // The id is re-read and trimmed here, so the login checks below see the current account.
        userAda = UserAnalysisUtil.getCommonMapData(getApplicationContext()).get("ada").toString().trim();
        // Labels are queried only for a logged-in account. The reply returns on the handler as
        // MSG_QUERY_LABEL.
        if (userAda != null && userAda.length() != 0) {
            labelQueryParams.put("ada", userAda);
            labelQueryParams.put("video_id", String.valueOf(videoModel.getVideoId()));
            sendRequest(ApiConstants.recordsUrl + "queryMyLabelRecords", labelQueryParams, MSG_QUERY_LABEL);
        }

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        // tag 点击
        tagAdapter.setOnItemClickListener(tag -> {
            Intent intent = new Intent(VideoDetailActivity.this, SearchActivity.class);
            intent.putExtra("keyword", tag);
            startActivity(intent);
            //带动画效果跳转
            overridePendingTransition(R.anim.slide_up_in, R.anim.no_anim);
        });

        // 返回按钮
        backButton.setOnClickListener(view -> {
            finish();
        });

        // 播放类型按钮(清晰、高清、超清)
        playModeButton.setOnClickListener(view -> {
            // A short tap opens the same quality menu as a long press; onCreateContextMenu fills
            // it from the sign bits.
            view.showContextMenu();
        });

        // 分享按钮
        shareButton.setOnClickListener(view -> {
            // The permission flag is read from videoModel, so the share click does nothing until a
            // video is loaded.
            if (videoModel == null) {
                return;
            }

            if (TypeFlagChecker.isAllowedByTypeFlag3(getApplicationContext(), videoModel.getPermission())) {
                // lastClickTime moves only when a click is accepted, so repeated taps within a
                // second of the last accepted one are dropped.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                } else {
                    return;
                }
                // 没有网页地址时先弹出确认框
                if (TextUtils.isEmpty(videoModel.getWebUrl())) {
                    saveAndShareVideo();
                } else {
                    handler.sendEmptyMessage(MSG_SHARE);
                }

            } else {
                showMessageDialog("您没有权限分享此视频", R.layout.dialog_layout);
            }
        });

        // 添加播放列表
        addListButton.setOnClickListener(view -> {

            // The login check reads the id afresh from the common map rather than userAda, so it
            // reflects a login made after screen setup.
            if (UserAnalysisUtil.getCommonMapData(getApplicationContext()).get("ada").toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "请先登录账号", Toast.LENGTH_SHORT).show();
                return;
            }

            // The playlist menu slides in from the right. Choosing a playlist there triggers the
            // commit listener set below.
            slidingMenu.showMenu();
        });

        // 下载按钮
        downloadButton.setOnClickListener(view -> {
            if (!TypeFlagChecker.isAllowedByTypeFlag2(getApplicationContext(), videoModel.getPermission())) {
                showMessageDialog("您没有权限下载此视频", R.layout.dialog_layout);
                return;
            }

            // While the download progress box is visible, further download clicks are ignored.
            if (downloadBox != null && downloadBox.getVisibility() == View.VISIBLE) {
                return;
            }

            //如果小于Android 6.0 或者 已经获取写入权限  直接操作
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                    .PERMISSION_GRANTED) {
                // 特殊视频
                if (MediaPaths.isSpecialVideo(videoModel)) {
                    // Audio videos download at once as type 4 from their remark URL and skip the
                    // quality menu.
                    startDownload(4, MediaPaths.getVideoRemarkUrl(videoModel));
                    StatisticsUtil.onDownloadByLevel(getApplicationContext(), 4, videoModel.getTitle());
                } else {
                    // When isInvalidId accepts the current download status, the download page
                    // opens instead of the quality menu.
                    if (MediaPaths.isInvalidId(statusModel.getDownloadStatus())) {
                        openDownloadPage();
                    } else {
                        view.showContextMenu();
                    }
                }
            } else {
                //请求权限
                PermissionDialogs.requestStoragePermission(VideoDetailActivity.this, new PermissionDialogs.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // 特殊视频
                        if (MediaPaths.isSpecialVideo(videoModel)) {
                            startDownload(4, MediaPaths.getVideoRemarkUrl(videoModel));
                            StatisticsUtil.onDownloadByLevel(getApplicationContext(), 4, videoModel.getTitle());
                        } else {
                            if (MediaPaths.isInvalidId(statusModel.getDownloadStatus())) {
                                openDownloadPage();
                            } else {
                                view.showContextMenu();
                            }
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                });
            }

        });

        // 收藏按钮
        favButton.setOnTouchListener((view, motionEvent) -> false);
        // The favourite click flips the local state first, then saves the record with the account
        // id (or null when logged out) and the local time. The server is told only the final
        // selected state.
        favButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (favModel.getOperation_type() == 1) {
                    favModel.setOperation_type(0);
                    favButton.setSelected(true);
                    favButton.setText(getString(R.string.detail_faved));

                    StatisticsUtil.onFavorClick(getApplicationContext(), videoModel.getTitle());

                } else {
                    favModel.setOperation_type(1);
                    favButton.setSelected(false);
                    favButton.setText(getString(R.string.detail_fav));

                }

                favModel.setAda(userAda.trim().length() == 0 ? null : userAda);
                favModel.setLocal_time(System.currentTimeMillis() + "");
                favModel.save();

                PlayProgressUtil.reportFavor(getApplicationContext(), videoModel, favButton.isSelected());
            }
        });

        // 主页播放按钮
        detailPlayButton.setOnClickListener(view -> {

            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis();
            } else {
                return;
            }

            // 特殊视频判断
            if (MediaPaths.isSpecialVideo(videoModel)) {// 语音
                // For audio this click only switches the icon and flags. Real start or stop goes
                // through MSG_PLAY, which clicks playBtn. Pausing also sets operationFinished, so
                // musicPlay stops treating later events for this audio as page-local.
                if (isPlaying) {
                    detailPlayButton.setImageResource(R.drawable.play_play);
                    isPlaying = false;
                    operationFinished = true;
                    // 是否显示播放栏
                    if (musicLayout != null && musicLayout.getVisibility() == View.GONE) {
                        showMusicBar();
                    }

                } else {
                    detailPlayButton.setImageResource(R.drawable.play_pause);
                    isPlaying = true;
                }
            } else { //视频
                //判断视频本地是否可播放 ，不可播放显示无视频
                if (statusModel.getPlayType() == 0) {//0为未下载状态
                    Toast.makeText(getApplicationContext(), R.string.video_null_toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without permission flag 1, the message depends on login state: a logged-out user
                // is asked to log in, a logged-in one is told the account lacks the right.
                if (!TypeFlagChecker.isAllowedByTypeFlag1(getApplicationContext(), videoModel.getPermission())) {
                    showMessageDialog(this.userAda.trim().length() == 0 ? "亲，该影片是会员专享哦，请用禾悦卡号登录观看！" : "亲，该影片是营销伙伴专享哦，请用有相关权限的禾悦卡号观看！",
                            R.layout.dialog_layout);
                    return;
                }
            }

            // Reached by audio videos and by permitted videos with a quality set; the handler
            // chooses the player.
            handler.sendEmptyMessage(MSG_PLAY);

        });

        // Created here, yet label views from the handler and the dialog add to it, so those paths
        // rely on bindListeners having already run.
        labelDeleteViews = new LinkedList<>();

        // 滑动返回布局
        swipeBackLayout = getSwipeBackLayout();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        playListFragment = new PlayListFragment();
        // The sliding menu hosts PlayListFragment on the right and is attached over the activity
        // content. When no account id is known, swipe opening is turned off, leaving only the
        // login-checked button.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setId(R.id.slidingmenumain);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_listoffset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.activity_home_menu_frame);

        if (userAda.trim().length() == 0) {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }

        ft.replace(R.id.menu_frame, playListFragment);
        ft.commit();

        // Runs when a playlist is chosen. Sequences are taken from the last stored entry. Example:
        // entries with sequences "1", "2", "5" give videoSequence 6. A non-numeric sequence would
        // throw NumberFormatException from parseInt.
        playListFragment.setOnPlayListDetailInfoCommitListener(name -> {
            // 判断该视频是否已在列表中
            inPlaylist = false;
            playlistDetails = PlaylistDBUtil.getPlaylistDetails(name);
            videoSequence = 1;
            if (playlistDetails == null || playlistDetails.size() == 0) {
            } else {
                // 当前最大视频顺序
                videoSequence = Integer.parseInt(playlistDetails.get(playlistDetails.size() - 1).getVideo_sequence()) + 1;

                for (int i1 = 0; i1 < playlistDetails.size(); i1++) {
                    // Membership is decided by comparing the stored string video id with this
                    // video's id.
                    if (playlistDetails.get(i1).getVideo_id().equals(String.valueOf(videoModel.getVideoId()))) {
                        inPlaylist = true;
                        break;
                    }
                }
            }

            // For a new entry, the menu closes and the insert goes to the server through the
            // fragment. The same parameter values are then saved as a local PlaylistDetailList, so
            // the local playlist matches what was sent.
            if (inPlaylist) {// 如果当前视频是否在播放列表
                Toast.makeText(getApplicationContext(), "该列表已存在此视频！", Toast.LENGTH_SHORT).show();
            } else {
                slidingMenu.showContent();

                Toast.makeText(getApplicationContext(), "添加完成！", Toast.LENGTH_SHORT).show();
                HashMap<String, String> params = PlayProgressUtil.buildVideoFormatParams(getApplicationContext(), videoModel, statusModel.getPlayType(), name, videoSequence, 0);
                playListFragment.sendRequest(params, ApiConstants.recordsUrl + "insertPlayListDetailRecords");

                PlaylistDetailList insertPlaylistDetailBean = new PlaylistDetailList();
                // operation_type is parsed back from the request map, so buildVideoFormatParams
                // must always put a numeric value there.
                insertPlaylistDetailBean.setOperation_type(Integer.parseInt(params.get("operation_type")));
                insertPlaylistDetailBean.setMac_url(params.get("mac_url"));
                insertPlaylistDetailBean.setLocal_time(params.get("local_time"));
                insertPlaylistDetailBean.setPlaylist_name(params.get("playlist_name"));
                insertPlaylistDetailBean.setVideo_format(params.get("video_format"));
                insertPlaylistDetailBean.setVideo_id(params.get("video_id"));
                insertPlaylistDetailBean.setVideo_name(params.get("video_name"));
                insertPlaylistDetailBean.setVideo_sequence(params.get("video_sequence"));
                insertPlaylistDetailBean.setAda(params.get("ada"));
                insertPlaylistDetailBean.save();
            }

        });

        // Swipe-back is turned off while the menu is open, so the two horizontal gestures do not
        // compete.
        slidingMenu.setOnOpenedListener(() -> swipeBackLayout.setEnableGesture(false));

        // Closing the menu hides the keyboard, restores swipe-back and drops any unsaved playlist
        // edit in the fragment.
        slidingMenu.setOnCloseListener(() -> {
            KeyboardUtil.hideSoftInput(this);
            swipeBackLayout.setEnableGesture(true);
            // 左、右、下边缘
            swipeBackLayout.setEdgeTrackingEnabled(11);
            if (playListFragment.editing) {
                playListFragment.discardEdit();
            }
        });
    }

    /**
     * Stops audio through an explicit action intent limited to this package, so only this app's
     * MusicService receives the STOP command. It also deselects playBtn, which stopMusicService
     * does not.
     */
    @Override
    public void pausePlayback() {
        // 停止音频播放
        playBtn.setSelected(false);
        Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent.setPackage(getPackageName());
        intent.putExtra("play_status", MusicService.PlayCommand.STOP);
        startService(intent);
    }

    /**
     * Handles download events for this video only, comparing ids as int. Each outcome sets
     * statusModel and the pause button text. Only error and success also write the download status
     * to the database, with -3 and -1.
     */
    @Subscribe
    public void downInfo(DownloadInfoEvent event) {
        if ((int) event.getVideoId() == videoModel.getVideoId()) { // 当前视频的下载进度
            event.isReady();

            if (event.isCached()) {
                statusModel.setDownloadStatus(-3);
                pauseButton.setText(R.string.continues);
            }
            if (event.isCancelled()) {//取消了下载任务
                statusModel.setDownloadStatus(0);
                pauseButton.setText(R.string.continues);
            }
            if (event.isError()) {//下载任务失败
                ToastUtil.showToast(this.getApplicationContext(), StringUtil.format2(this
                        .getApplicationContext().getString(R.string.download_video_fail), videoModel.getTitle()));
                VideoQueries.updateDownloadStatus(videoModel.getVideoId(), -3);
                statusModel.setDownloadStatus(-3);
                pauseButton.setText(R.string.continues);
            }

            // Success hides the progress UI, disables the download button and refreshes the
            // quality label from the completed download.
            if (event.isSuccess()) {//下载任务成功
                hideDownloadingUi();
                VideoQueries.updateDownloadStatus(videoModel.getVideoId(), -1);
                downloadButton.setEnabled(false);
                downloadButton.setText(getString(R.string.detail_downloaded));
                ToastUtil.showToast(this.getApplicationContext(), StringUtil.format2(this
                        .getApplicationContext().getString(R.string.download_video_succ), videoModel.getTitle()));
                statusModel.setDownloadStatus(-1);
                hideShareView(false);
            }

            int totalProgress = (int) event.getTotal();
            int currentProgress = (int) event.getCurrent();

            // Progress is drawn only when a total size is known. A zero total would otherwise
            // divide by zero in the percentage below.
            if (totalProgress <= 0) {
                return;
            }
            String currentStr = StringUtil.bytesToMegabytesString(currentProgress);
            String totalStr = StringUtil.bytesToMegabytesString(totalProgress);

            sizeText.setText(StringUtil.format2(this.getString(R.string.download_size), currentStr, totalStr));
            // The percentage is computed in double so integer division does not give 0. Example:
            // 5,242,880 of 20,971,520 bytes gives 25.
            progressBar.setProgress((int) ((double) currentProgress / totalProgress * 100));

        }
    }

    // 推送提示栏
    int popupWidth;
    int popupHeight;
    RoundImageView jpushImageView;
    TextView jpushTitleView;
    LinearLayout jpushContentLayout;
    ImageView jpushPlayButton;

    /**
     * Shows a push notice as a popup near the bottom of the screen. A push that arrives while the
     * popup is showing is ignored.
     */
    @Subscribe
    public void jpush(JpushEvent event) {
        final JpushBean bean = event.getJpushBean();
        if (bean != null) {
            // The popup view is built only when none exists. The click listeners capture the bean
            // of the push that created it; the reference is cleared whenever the popup closes, so
            // a later push builds a fresh view bound to its own bean.
            if (jpushPopup == null) {
                View main = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_jpush, null);
                jpushImageView = (RoundImageView) main.findViewById(R.id.imgView);
                jpushImageView.setRadius(10);
                jpushTitleView = (TextView) main.findViewById(R.id.title_tv);
                jpushPlayButton = (ImageView) main.findViewById(R.id.play_btn);
                jpushContentLayout = (LinearLayout) main.findViewById(R.id.jpush_layout);
                main.findViewById(R.id.music_bar_cancel_btn).setOnClickListener(view -> {
                    if (jpushPopup != null) {
                        jpushPopup.dismiss();
                        jpushPopup = null;
                    }
                });
                jpushPlayButton.setOnClickListener(view -> openLiveVideo(bean));
                jpushContentLayout.setOnClickListener(view -> openLiveVideo(bean));
                jpushImageView.setOnClickListener(view -> openLiveVideo(bean));
                jpushPopup = new PopupWindow(main, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                main.measure(0, 0);
                popupWidth = main.getMeasuredWidth();
                popupHeight = main.getMeasuredHeight();
            }
            if (jpushPopup.isShowing()) {
                return;
            }
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(bean.getImgurl(), jpushImageView);
            String title = bean.getTitle();
            jpushTitleView.setText(title);
            // 显示在屏幕底部，播放栏可见时显示在播放栏上方
            int y = Math.max(showShareView(), openShareEdit()) - popupHeight - 15;
            // With the music bar visible, the popup moves up by another popupHeight plus 20. In
            // the example, 1705 - 220 = 1485.
            int offsetY = musicLayout.getVisibility() == View.VISIBLE ? y - (popupHeight + 20) : y;
            jpushPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, offsetY);
            // 30秒后自动关闭
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on a timer thread, so the dismissal is posted to the main
                    // looper; PopupWindow must be touched from the UI thread, and only while the
                    // screen exists. Clearing jpushPopup makes the next push event inflate a fresh
                    // popup.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (jpushPopup != null && !isDestroyed()) {
                            jpushPopup.dismiss();
                            jpushPopup = null;
                        }
                    });
                }
            }, 30000L);
        }
    }

    /**
     * Tracks the audio service. When the event is for this page's own audio and operationFinished
     * is false, the state's ordinal alone picks the UI change and the method returns. Otherwise
     * the named states drive the shared music bar. Events where either video is not audio hide the
     * bar.
     */
    @Subscribe
    public void musicPlay(PlayRequestEvent event) {
        musicModel = event.getVideo();
        if (musicModel != null && MediaPaths.isSpecialVideo(musicModel) && MediaPaths.isSpecialVideo(videoModel)) {
            // 播放的是当前页面的音频
            if (musicModel.getVideoId() == videoModel.getVideoId() && !operationFinished) {
                int state = event.getService().ordinal();
                switch (state) {
                    case 8:
                        if (detailPlayButton != null) {
                            detailPlayButton.setImageResource(R.drawable.play_pause);
                        }
                        isPlaying = true;
                        return;
                    case 9:
                        musicLayout.setVisibility(View.GONE);
                        playerLayout.setVisibility(View.GONE);
                        detailPlayButton.setImageResource(R.drawable.play_play);
                        playBtn.setSelected(false);
                        uiHandler.sendEmptyMessage(-112);
                        musicPlaying = false;
                        return;
                    case 7:
                    case 2:
                        if (detailPlayButton != null) {
                            detailPlayButton.setImageResource(R.drawable.play_play);
                        }
                        isPlaying = false;
                        return;
                    case 3:
                        if (isPlaying) {
                            detailPlayButton.setImageResource(R.drawable.play_pause);
                        }
                        isPlaying = true;
                        return;
                    default:
                        return;
                }
            }
            switch (event.getService()) {
                // Playing shows the bar with the current model's cover and title, and marks
                // musicPlaying so the bar's button next sends PAUSE.
                case RECEIVER_PLAY:
                    if (musicPlayButton != null) {
                        musicPlayButton.setImageResource(R.drawable.music_bar_play_icon);
                    }
                    if (detailPlayButton != null) {
                        detailPlayButton.setImageResource(R.drawable.play_pause);
                    }
                    if (musicStatusView != null) {
                        musicStatusView.setText("播放中");
                    }
                    musicPlaying = true;
                    musicLayout.setVisibility(View.VISIBLE);
                    showMusicBar();
                    break;
                case RECEIVER_COMPLETION:
                    if (musicLayout != null && event.isFlag()) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    break;
                case RECEIVER_STOP:
                    musicLayout.setVisibility(View.GONE);
                    playerLayout.setVisibility(View.GONE);
                    detailPlayButton.setImageResource(R.drawable.play_play);
                    playBtn.setSelected(false);
                    musicPlaying = false;
                    uiHandler.sendEmptyMessage(-112);
                    break;
                // Pause and error share one branch. Both mark the audio stopped and finished, and
                // show the last position from the event as "you last watched".
                case RECEIVER_PAUSE:
                case RECEIVER_ERROR:
                    musicPlaying = false;
                    operationFinished = true;
                    if (musicPlayButton != null) {
                        musicPlayButton.setImageResource(R.drawable.music_bar_pause_icon);
                    }
                    if (detailPlayButton != null) {
                        detailPlayButton.setImageResource(R.drawable.play_play);
                    }
                    if (musicStatusView != null) {
                        musicStatusView.setText("您上次看到:" + TimeFormatUtil.formatDuration(event.getPosition()));
                    }
                    break;
                case RECEIVER_PLAYING:
                    if (musicLayout != null && musicLayout.getVisibility() == View.GONE) {
                        showMusicBar();
                    }
                    musicPlaying = true;
                    break;
                default:
                    break;
            }
            return;
        }
        // Reached when the event carries no model or when the reported audio or this page's video
        // is not an audio type.
        musicLayout.setVisibility(View.GONE);
    }

    private View rootView;
    private Dialog shareDialog;

    private Button shareOkButton;

    private Button shareCancelButton;
    private PopupWindow jpushPopup;

    /**
     * Audio most recently reported by PlayRequestEvent. The music bar and MusicPlayActivity both
     * read it, so they may show audio other than this page's video.
     */
    private VideoModel musicModel;

    /**
     * 打开直播视频
     */
    public void openLiveVideo(JpushBean jpushBean) {
        if (UserPrefs.getInstance(getApplicationContext()).isUserExpired()) {
            AlertDialog.Builder dialog_noLogin = new AlertDialog.Builder(this)
                    .setMessage("亲，在主页右上角登录后才能观看直播影片哦！")
                    .setPositiveButton("确定", null);
            dialog_noLogin.create();
            dialog_noLogin.show();
            return;
        }
        // The popup is dismissed and the reference cleared, so the next push builds a fresh
        // popup.
        if (jpushPopup != null) {
            jpushPopup.dismiss();
            jpushPopup = null;
        }

        RequestHelper.get(ApiConstants.backendHost + "/boku/queryLiveInfo?video_id=" + jpushBean.getVideoid() + "&system=android", null,
                new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // Fields with any of these modifiers are not filled from the JSON.
                        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
                        Gson gson = gsonBuilder.create();
                        OnLiveModel liveModel = gson.fromJson(data, OnLiveModel.class);
                        if (liveModel != null && liveModel.getResult() == 1 && liveModel.getData() != null) {
                            Intent videoIntent = new Intent(VideoDetailActivity.this, VideoOnLive.class);

                            videoIntent.putExtra("videoId", liveModel.getData().getId() + "");
                            videoIntent.putExtra("web_url", liveModel.getData().getWeburl());
                            startActivity(videoIntent);
                        } else {
                            showJpushDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showJpushDialog();
                    }
                });


    }

    Dialog jpushDialog;

    // 显示推荐对话框
    private void showJpushDialog() {
        if (jpushDialog == null) {
            jpushDialog = new Dialog(this, R.style.dialog);
            View main = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dialog_jpush, null);
            main.findViewById(R.id.cancel_btn).setOnClickListener(view -> jpushDialog.dismiss());

            jpushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            jpushDialog.setCancelable(false);
            jpushDialog.setCanceledOnTouchOutside(false);
            jpushDialog.setContentView(main);

        }

        jpushDialog.show();
    }


    private LinearLayout musicLayout;

    private LinearLayout musicTitleLayout;

    private LinearLayout musicBarLayout;

    private Dialog stopMusicDialog;

    // 音频是否正在播放
    boolean musicPlaying = true;

    // 是否播放状态
    boolean isPlaying;

    // 是否完成操作状态
    boolean operationFinished;

    /**
     * 播放栏
     */
    private void initMusicBar() {
        musicLayout = (LinearLayout) findViewById(R.id.music_layout);
        musicBarLayout = (LinearLayout) findViewById(R.id.layout_bar);
        musicBarLayout.setBackgroundResource(R.color.music_bar_bg);
        // Padding is in raw pixels: 15 px above and below.
        musicBarLayout.setPadding(0, 15, 0, 15);

        musicTitleLayout = (LinearLayout) findViewById(com.sina.weibo.R.id.title_layout);
        musicTitleLayout.setVisibility(View.VISIBLE);
        musicStatusView = (TextView) findViewById(R.id.music_status);
        musicImageView = (RoundImageView) findViewById(R.id.imgView);
        musicImageView.setRadius(10);
        musicTitleView = (TextView) findViewById(R.id.music_title_tv);
        musicPlayButton = (ImageView) findViewById(R.id.play_btn);
        musicPlayButton.setImageResource(R.drawable.music_bar_play_icon);

        jpushLayout = (LinearLayout) findViewById(R.id.jpush_layout);

        // 隐藏推送栏
        jpushLayout.setVisibility(View.GONE);

        // 播放栏跳转界面
        musicLayout.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), MusicPlayActivity.class);
            intent.putExtra("videoModel", musicModel);
            intent.putExtra("is_playing", musicPlaying);
            startActivity(intent);
        });

        // 取消播放
        findViewById(R.id.music_bar_cancel_btn).setOnClickListener(view -> showStopMusicDialog());

        //播放栏播放/暂停
        musicPlayButton.setOnClickListener(view -> {
            // Chooses the command from musicPlaying before flipping it, so the flag records the
            // state the user asked for. The detail play icon is updated to match.
            if (!musicPlaying) {
                playMusic(musicModel);
                detailPlayButton.setImageResource(R.drawable.play_pause);

            } else {
                pauseMusic(musicModel);
                detailPlayButton.setImageResource(R.drawable.play_play);
            }
            musicPlaying = !musicPlaying;
        });

        // 主页面进入音乐界面
        musicImageView.setOnClickListener(view -> {

            Intent intent = new Intent(getApplicationContext(), MusicPlayActivity.class);
            intent.putExtra("videoModel", musicModel);
            intent.putExtra("is_playing", musicPlaying);
            startActivity(intent);

        });

        // 主页面进入音乐界面
        musicTitleView.setOnClickListener(view -> {

            Intent intent = new Intent(getApplicationContext(), MusicPlayActivity.class);
            intent.putExtra("videoModel", musicModel);
            intent.putExtra("is_playing", musicPlaying);
            startActivity(intent);

        });

    }

    TextView musicStatusView;
    RoundImageView musicImageView;
    TextView musicTitleView;
    ImageView musicPlayButton;

    LinearLayout jpushLayout;

    //停止播放服务
    private void stopMusicService() {
        Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent.setPackage(getPackageName());
        intent.putExtra("play_status", MusicService.PlayCommand.STOP);
        startService(intent);
    }

    //停止播放，关闭播放栏提示
    private void showStopMusicDialog() {
        if (stopMusicDialog == null) {
            stopMusicDialog = new Dialog(this, R.style.dialog);
            View main = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_answer, null);
            TextView content = (TextView) main.findViewById(R.id.content_dialog);
            content.setText("确定关闭正在播放的音频吗？");

            TextView cancel = (TextView) main.findViewById(R.id.ok_dialog);
            cancel.setText("取消");
            cancel.setTextColor(Color.GRAY);
            cancel.setOnClickListener(view -> {
                stopMusicDialog.dismiss();
            });

            TextView ok = (TextView) main.findViewById(R.id.to_answer);
            ok.setOnClickListener(view -> {
                musicLayout.setVisibility(View.GONE);
                stopMusicService();
                stopMusicDialog.dismiss();
            });
            ok.setText("确定");
            ok.setTextColor(Color.RED);

            stopMusicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            stopMusicDialog.setContentView(main);
            Window dialogWindow = stopMusicDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            // The window is centred and then raised 50 px, because a negative y offset with centre
            // gravity moves it up.
            lp.y = -50;
            dialogWindow.setAttributes(lp);
        }

        stopMusicDialog.show();
    }

    // 显示音乐控制栏
    private void showMusicBar() {
        if (musicModel != null) {
            musicLayout.setVisibility(View.VISIBLE);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(MediaPaths.getNormalPicUrl(musicModel), musicImageView);
            musicTitleView.setText(musicModel.getTitle());
        }
    }

    // 点击下载按钮后的处理函数
    private void startDownload(final int downloadType, final String url) {

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.net_fail));

        } else {//避免使用流量下载视频
            if (!NetworkUtils.isWifiAvailable(getApplicationContext())) {
                mobileNetDialogBuilder.setMessage(getString(R.string.net_2_3g));
                mobileNetDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The chosen download type is written to the database and to statusModel
                    // before the download starts, so hideShareView can map it to a quality once
                    // the download completes.
                    VideoQueries.updateDownloadType(videoModel.getVideoId(), downloadType);
                    statusModel.setDownloadType(downloadType);

                    if (AppPrefs.getInstance(getApplicationContext()).isDownloadDirection()) {
                        if (downloadHelpViewStub == null) {
                            downloadHelpViewStub = (ViewStub) findViewById(R.id.download_help_viewstub);
                            downloadHelpViewStub.inflate();
                        }
                    }

                    if (downloadType == 4) {
                        downloadVideo(url, videoModel.getTitleUpload(), videoModel.getVideoId(), true);
                    } else {
                        downloadVideo(url, videoModel.getTitleUpload(), videoModel.getVideoId(), false);
                    }
                });
                mobileNetDialogBuilder.create().show();
                return;
            }

            VideoQueries.updateDownloadType(videoModel.getVideoId(), downloadType);
            statusModel.setDownloadType(downloadType);

            if (AppPrefs.getInstance(getApplicationContext()).isDownloadDirection()) {
                if (downloadHelpViewStub == null) {
                    downloadHelpViewStub = (ViewStub) findViewById(R.id.download_help_viewstub);
                    downloadHelpViewStub.inflate();
                }
            }

            if (downloadType == 4) {
                downloadVideo(url, videoModel.getTitleUpload(), videoModel.getVideoId(), true);
            } else {
                downloadVideo(url, videoModel.getTitleUpload(), videoModel.getVideoId(), false);
            }
        }

    }

    /**
     * Starts the task through the base class. If that throws, the progress UI is hidden and the
     * download goes to DownloadService with the video id and URL, with its static progress set to
     * -2.
     */
    public void downloadVideo(String url, String title, long videoId, boolean isSpecial) {
        try {
            startDownloadTask(url, title, isSpecial);
        } catch (Exception e) {
            e.printStackTrace();
            // 出错时交给下载服务处理
            hideDownloadingUi();
            Intent intent = new Intent(getApplicationContext(), DownloadService.class);
            DownloadService.progress = -2;
            intent.putExtra("ID", videoId);
            intent.putExtra("URL", url);
            startService(intent);
        }
    }


    // 播放语音
    private void playMusic(VideoModel audioModel) {
        Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent.setPackage(getPackageName());
        intent.putExtra("play_status", MusicService.PlayCommand.PLAY);
        String filePath = MediaPaths.findLocalPath(getApplicationContext(), audioModel.getTitleUpload(), true);

        if (TextUtils.isEmpty(filePath)) {
            filePath = MediaPaths.findLocalPath(getApplicationContext(), audioModel.getTitleUpload(), false);
        }

        // 已下载则播放本地文件，否则播放网络地址
        if (TextUtils.isEmpty(filePath) || statusModel.getDownloadStatus() != -1) {
            intent.putExtra("music_url", MediaPaths.getVideoShareUrl(audioModel, 0));
        } else {
            intent.putExtra("music_url", filePath);
        }

        intent.putExtra("music_title", audioModel.getTitle());
        intent.putExtra("video_id", audioModel.getVideoId());
        intent.putExtra("music_type", statusModel.getPlayType());
        intent.putExtra("video_list", (Serializable) VideoQueries.findVideosByTopic(audioModel.gettId(), getApplicationContext()));
        getApplicationContext().startService(intent);
    }

    //信息对话框
    private void showMessageDialog(String message, int dialog_view) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }

        messageDialog = new Dialog(this, R.style.dialog);
        View main = LayoutInflater.from(this).inflate(dialog_view, null);
        TextView content = (TextView) main.findViewById(R.id.content_dialog);
        content.setText(message);

        main.findViewById(R.id.ok_dialog).setOnClickListener(view -> messageDialog.dismiss());

        if (dialog_view == R.layout.dialog_answer) {
            main.findViewById(R.id.to_answer).setOnClickListener(view -> {
                openVideoPage();
                messageDialog.dismiss();
            });
        }

        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        messageDialog.setContentView(main);
        Window dialogWindow = messageDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.y = -50;
        dialogWindow.setAttributes(lp);
        messageDialog.show();
    }

    /**
     * 根据下载状态和播放类型更新清晰度按钮
     *
     * @param fromMenu 是否来自播放模式菜单
     */
    private void hideShareView(boolean fromMenu) {
        if (!fromMenu && statusModel.getDownloadStatus() == -1) {
            switch (statusModel.getDownloadType()) {
                case 1://清晰
                    playModeButton.setText(getString(R.string.video_sd_mode));
                    statusModel.setPlayType(1);
                    break;
                case 2://高清
                    playModeButton.setText(getString(R.string.video_hd_mode));//高清
                    statusModel.setPlayType(2);
                    break;
                case 3://超清
                    playModeButton.setText(getString(R.string.video_ud_mode));//超清
                    statusModel.setPlayType(3);
                    break;
                default:
                    return;
            }
            return;
        }

        switch (statusModel.getPlayType()) {
            case 0://无视频
                playModeButton.setText(getString(R.string.video_null_mode));
                return;
            case 1://清晰
                playModeButton.setText(getString(R.string.video_sd_mode));//普清
                statusModel.setPlayType(1);
                break;
            case 2://高清
                playModeButton.setText(getString(R.string.video_hd_mode));//高清
                statusModel.setPlayType(2);
                break;
            case 3://超清
                playModeButton.setText(getString(R.string.video_ud_mode));//超清
                statusModel.setPlayType(3);
                break;
            default:
                break;
        }
    }


    // 暂停语音
    private void pauseMusic(VideoModel audioModel) {
        Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent.setPackage(getPackageName());
        intent.putExtra("play_status", MusicService.PlayCommand.PAUSE);
        intent.putExtra("video_id", audioModel.getVideoId());
        intent.putExtra("music_type", statusModel.getPlayType());
        getApplicationContext().startService(intent);

    }

    /**
     * Runs the GET on a new thread. A successful reply is posted to handler with the given code
     * and the raw response string. Errors are ignored, so the caller sees no reply at all.
     */
    private void sendRequest(final String url, final HashMap<String, String> params, final int what) {

        new Thread(() -> RequestHelper.get(url, params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Message message = new Message();
                message.what = what;
                message.obj = data;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable e) {
            }
        })).start();
    }

    private EditText labelEditText;

    /**
     * Builds the reusable label dialog around labelEditText. On confirm it rejects empty input and
     * exact duplicates of any entry in labelList. Example: with tags "a b", input " a " trims to
     * "a" and conflicts. A new label is drawn with its own delete handler and sent to
     * insertMyLabelRecords. playListFragment.setDialogShowing is passed false on rejection and
     * true on success or cancel.
     */
    private void createLabelDialog() {

        labelEditText.setSingleLine(true);
        labelDialog = new AlertDialog.Builder(this).setMessage("请输入标签名称").setView(labelEditText)
                .setPositiveButton("确定", (dialog, which) -> {
                    labelName = labelEditText.getText().toString().trim();

                    if (labelName == null || labelName.trim().length() == 0) {
                        Toast.makeText(getApplicationContext(), "输入内容不能为空！", Toast.LENGTH_SHORT).show();
                        playListFragment.setDialogShowing(dialog, false);
                    } else {
                        boolean conflicting = false;
                        // 检查是否有重复的标签名称
                        for (String label : labelList) {
                            if (label.equals(labelName.trim())) {
                                conflicting = true;
                                break;
                            }
                        }

                        if (!conflicting) {

                            // 本次添加的标签名称
                            final String addedLabel = labelName;
                            final View labelView = View.inflate(getApplicationContext(), R.layout.view_label_textview, null);
                            TextView labelTextView = (TextView) labelView.findViewById(R.id.label_tv);
                            labelTextView.setText(labelName);
                            TextView labelDelView = (TextView) labelView.findViewById(R.id.label_del);
                            // The marker is registered so the delete button toggles it along with
                            // the loaded labels.
                            labelDeleteViews.add(labelDelView);

                            labelDelView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    labelViewGroup.removeView(labelView);
                                    labelList.remove(addedLabel);
                                    HashMap<String, String> delParams = new HashMap<>();
                                    delParams.put("ada", (String) UserAnalysisUtil.getCommonMapData(getApplicationContext()).get("ada"));
                                    delParams.put("video_id", String.valueOf(videoModel.getVideoId()));
                                    delParams.put("label_str", addedLabel);

                                    sendRequest(ApiConstants.recordsUrl + "deleteMyLabelRecords", delParams, 1000);
                                }
                            });

                            labelViewGroup.addView(labelView);
                            //编辑完成
                            playListFragment.setDialogShowing(dialog, true);

                            // 网络请求
                            HashMap<String, String> params = PlayProgressUtil.buildVideoLabelParams(getApplicationContext(), videoModel, labelName);
                            // The name is added to labelList only after the view is drawn, so the
                            // duplicate check covers it from then on.
                            labelList.add(labelName);
                            playListFragment.sendRequest(params, ApiConstants.recordsUrl + "insertMyLabelRecords");

                        } else {
                            Toast.makeText(getApplicationContext(), "标签名字冲突，请重新输入", Toast.LENGTH_SHORT).show();
                            playListFragment.setDialogShowing(dialog, false);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playListFragment.setDialogShowing(dialog, true);
                    }
                }).create();
    }

    private SwipeBackLayout swipeBackLayout;

    private SlidingMenu slidingMenu;
    private PlayListFragment playListFragment;
    private boolean inPlaylist = false;


    /**
     * Reacts only when resultCode is 99. The exam prompt needs a logged-in account, a stored user
     * whose type code is not "PC", a video with has_exam 1, and Wi-Fi or mobile network.
     * Confirming the prompt opens the training page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 99) {
            return;
        }
        if (userAda != null) {
            if (userAda.trim().length() == 0) {
                return;
            }
            UserModel user = UserPrefs.getInstance(getApplicationContext()).getUserModel();
            if (user != null) {
                // Users whose type code is "PC" never get the exam prompt.
                if ("PC".equals(user.getDstTypeCde())) {
                    return;
                }
                System.out.println("model1.getHas_exam() = " + videoModel.getHas_exam());
                // 需要考试的视频播放后提示答题
                if (videoModel.getHas_exam() == 1 && (NetworkUtils.isWifiAvailable(getApplicationContext())
                        || NetworkUtils.isMobileNetwork(getApplicationContext()))) {
                    showMessageDialog(getString(R.string.dialogContent), R.layout.dialog_answer);
                }
            }
        }
    }

    /**
     * On each resume the status row is read again from the database, so downloads finished or
     * cleared elsewhere update the buttons. Only the UI changes; statusModel keeps its own values.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 判断是否已经下载过
        if (statusModel != null) {

            VideoStatusModel findStatus = new Select().from(VideoStatusModel.class)
                    .where("videoId = " + statusModel.getVideoId()).executeSingle();

            if (findStatus != null) {
                switch ((int) findStatus.getDownloadStatus()) {
                    case -1:
                        hideDownloadingUi();
                        downloadButton.setEnabled(false);
                        downloadButton.setText(getString(R.string.detail_downloaded));
                        break;
                    case 0:
                        hideDownloadingUi();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 下载/播放清晰度菜单
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // 父类开始解析菜单信息,记录长按对象的详细信息,主要是位置
        super.onCreateContextMenu(menu, v, menuInfo);

        // The two buttons share one callback and are told apart by view id. Sign bit 0x01 is
        // standard, 0x02 high and 0x04 ultra quality. The play menu uses item ids 4 to 6, the
        // download menu 1 to 3. Example: sign 0x05 offers standard and ultra.
        if (v.getId() == playModeButton.getId()) {// 点击播放类型按钮时,显示播放类型
            menu.setHeaderTitle(getString(R.string.video_play_mode));
            // 判断有无标清
            if ((videoModel.getSign() & 0x01) != 0) {
                menu.add(0, 0x04, 0, getString(R.string.video_sd_mode));
            }
            // 判断有无高清
            if ((videoModel.getSign() & 0x02) != 0) {
                menu.add(0x01, 0x05, 0, getString(R.string.video_hd_mode));
            }
            // 判断有无超清
            if ((videoModel.getSign() & 0x04) != 0) {
                menu.add(0, 0x06, 0, getString(R.string.video_ud_mode));
            }

        } else if (v.getId() == downloadButton.getId()) {
            menu.setHeaderTitle(getString(R.string.video_download_mode));

            int count = 0;

            if ((videoModel.getSign() & 0x01) != 0) {
                menu.add(0, 0x01, 0, getString(R.string.video_sd_mode));
                count++;
            }

            if ((videoModel.getSign() & 0x02) != 0) {
                menu.add(0x01, 0x02, 0, getString(R.string.video_hd_mode));
                count++;
            }

            if ((videoModel.getSign() & 0x04) != 0) {
                menu.add(0, 0x03, 0, getString(R.string.video_ud_mode));
                count++;
            }

            // With no quality bit set, only the toast explains why the menu has no items.
            if (count == 0) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.video_download_fail));
            }
        }
    }

    /* 这是上下文菜单被点击触发的事件
     * 通过菜单项id确定那个菜单按钮被点击
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Ids 4 to 6 change the play quality only. Ids 1 to 3 start a download of that quality and
        // also make it the play quality. Ultra (3) requires a user who is not expired. playlocal
        // marks the download paths that report to the server.
        boolean playlocal = false;
        switch (item.getItemId()) {
            case 0x04://清晰
                VideoQueries.updatePlayType(videoModel.getVideoId(), 1);
                statusModel.setPlayType(1);
                hideShareView(true);
                break;
            case 0x05://高清
                VideoQueries.updatePlayType(videoModel.getVideoId(), 2);
                statusModel.setPlayType(2);
                hideShareView(true);
                break;
            case 0x06://超清
                VideoQueries.updatePlayType(videoModel.getVideoId(), 3);
                statusModel.setPlayType(3);
                hideShareView(true);
                break;
            case 1://清晰
                startDownload(1, MediaPaths.getVideoShareUrl(videoModel, 1));
                statusModel.setPlayType(1);
                VideoQueries.updatePlayType(videoModel.getVideoId(), 1);
                playlocal = true;
                hideShareView(false);
                break;

            case 2://高清
                startDownload(2, MediaPaths.getVideoShareUrl(videoModel, 2));
                statusModel.setPlayType(2);
                VideoQueries.updatePlayType(videoModel.getVideoId(), 2);
                playlocal = true;
                hideShareView(false);
                break;

            case 3://超清
                if (UserPrefs.getInstance(getApplicationContext()).isUserExpired()) {
                    AlertDialog.Builder dialog_noLogin = new AlertDialog.Builder(this)
                            .setMessage("亲，在主页右上角登录后才能下载片片哦，登录后还有更多VIP特权！")
                            .setPositiveButton("确定", null);
                    dialog_noLogin.create();
                    dialog_noLogin.show();
                } else {
                    startDownload(3, MediaPaths.getVideoShareUrl(videoModel, 3));
                    statusModel.setPlayType(3);
                    VideoQueries.updatePlayType(videoModel.getVideoId(), 3);
                    playlocal = true;
                    hideShareView(false);
                }
                break;

            default:
                break;
        }

        if (!UserPrefs.getInstance(getApplicationContext()).isUserExpired()) {
            // Any id below 4 is counted as a download by level for non-expired users. The
            // play-quality ids 4 to 6 are excluded.
            if (item.getItemId() < 4) {
                StatisticsUtil.onDownloadByLevel(getApplicationContext(), item.getItemId(), videoModel.getTitle());
            }
        }

        if (playlocal) {
            PlayProgressUtil.reportVideoDownload(getApplicationContext(), videoModel);
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Adds the items of R.menu.main to the options menu.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears the popup reference, and the 30-second timer task checks isDestroyed before
        // dismissing.
        super.onDestroy();
        if (jpushPopup != null) {
            jpushPopup = null;
        }
    }

    /**
     * While the playlist fragment has unsaved changes, every key except DEL opens its save dialog
     * and returns false without reaching super, so back does not leave the screen. Otherwise an
     * open menu is closed first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (playListFragment.isModified()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DEL:
                    break;
                default:
                    playListFragment.showSaveDialog();
                    break;
            }
            return false;
        }

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 分享确认对话框
    public void saveAndShareVideo() {
        if (shareDialog == null) {
            shareDialog = new Dialog(this);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_layout_share, null);
            shareOkButton = (Button) v.findViewById(R.id.ok_dialog);
            shareCancelButton = (Button) v.findViewById(R.id.cancel_dialog);
            shareOkButton.setOnClickListener(view -> {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }

                handler.sendEmptyMessage(MSG_SHARE);
            });

            shareCancelButton.setOnClickListener(view -> {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            });

            shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            shareDialog.setContentView(v);
        }
        shareDialog.show();
    }

    // 屏幕高度
    public int showShareView() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    // 屏幕宽度
    public int openShareEdit() {
        return getResources().getDisplayMetrics().widthPixels;
    }


}
