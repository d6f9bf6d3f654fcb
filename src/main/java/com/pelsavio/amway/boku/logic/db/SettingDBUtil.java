/*
 * Keeps app settings in shared preferences through one lazily created instance. Each getter and
 * setter pair reads or writes one key with a fixed default, so an unset key yields that default.
 * checkInstall and checkDBUpgrade compare a stored number with the app version code or with the
 * AA_DB_VERSION manifest meta-data. Each stores the current value and reports a change only on the
 * first call after it.
 */
package com.pelsavio.amway.boku.logic.db;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calneren.android.utils.app.AppUtil;
import com.calneren.android.utils.db.SharePrefHelper;

public class SettingDBUtil {

    private static SettingDBUtil dbUtil;

    /**
     * --------vr play 设置项--------
     */
    // VR视频播放方向
    private final String VR_PLAY_DIRECTION = "vr_play_direction";
    // VR播放split方向
    private final String VR_SPLIT_PLAY_DIRECTION = "vr_split_play_direction";

    /**
     * --------助教机home 设置项--------
     */
    // home列表方向
    private final String HOME_DIRECTION = "home_direction";
    // home首次打开
    private final String HOME_OPEN = "home_open";

    /**
     * --------首页 详细视频设置项--------
     */
    // 详细方向
    private final String DETAIL_DIRECTION = "detail_direction";

    /**
     * --------首页 下载首页方向--------
     */
    // 下载方向
    private final String DOWNLOAD_DIRECTION = "download_direction";

    // 上次安装的版本号，新版本安装时重置方向设置
    private final String VERSION_CODE = "version_code";

    //sd卡的视频存放
    private final String VIDEO_SD_PATH = "video_sd_path";

    //上次加载数据时间
    private final String LOAD_DATA = "load_data";

    //收藏分享视频、
    private final String SHARE_ID = "share_id";

    //数据库版本
    private final String AA_DB_VERSION = "AA_DB_VERSION";

    //视频播放时 后台音乐播放控制
    private final String IS_PLAY_AUDIO = "is_play_audio";

    //是否已进入过
    private final String NOT_SECOND_TIMES_ON = "not_second_times_on";

    //刷新最新视频
    private final String REFRESH_DATA = "refresh_data";

    //刷新最新视频后或前 缓存行tag
    private final String POSITION = "position";

    //刷新新兵教程
    private final String TRAIN_LOAD_DATA = "TRAIN_LOAD_DATA";

    //是否含有本地播放列表
    private final String IS_EXIST_PLAYLIST = "is_exist_playlist";

    /**
     * This is the Context from the first getInstance call; contexts passed in later calls are
     * ignored.
     */
    private Context context;

    public static SettingDBUtil getInstance(Context context) {
        if (dbUtil == null) {
            dbUtil = new SettingDBUtil(context);
        }
        return dbUtil;
    }

    private SettingDBUtil(Context c) {
        context = c;
    }

    public boolean isVrPlayDirection() {
        // Defaults to true until a value is stored, and checkInstall also resets it to true on a
        // new version.
        return SharePrefHelper.getInstance(context).getPref(VR_PLAY_DIRECTION, true);
    }

    public void setVrPlayDirection(boolean direction) {
        SharePrefHelper.getInstance(context).setPref(VR_PLAY_DIRECTION, direction);
    }

    public boolean isVrSplitPlayDirection() {
        return SharePrefHelper.getInstance(context).getPref(VR_SPLIT_PLAY_DIRECTION, true);
    }

    public void setVrSplitPlayDirection(boolean direction) {
        SharePrefHelper.getInstance(context).setPref(VR_SPLIT_PLAY_DIRECTION, direction);
    }

    public boolean isHomeDirection() {
        // Defaults to false, but checkInstall writes true on a new version, so after an upgrade it
        // reads true.
        return SharePrefHelper.getInstance(context).getPref(HOME_DIRECTION, false);
    }

    public void setHomeDirection(boolean direction) {
        SharePrefHelper.getInstance(context).setPref(HOME_DIRECTION, direction);
    }

    public boolean isHomeFirstOpen() {
        // Reads true until setHomeFirstOpen(false) has been stored.
        return SharePrefHelper.getInstance(context).getPref(HOME_OPEN, true);
    }

    public void setHomeFirstOpen(boolean open) {
        SharePrefHelper.getInstance(context).setPref(HOME_OPEN, open);
    }

    public boolean isDetailDirection() {
        // Defaults to false, and checkInstall also writes false.
        return SharePrefHelper.getInstance(context).getPref(DETAIL_DIRECTION, false);
    }

    public void setDetailDirection(boolean direction) {
        SharePrefHelper.getInstance(context).setPref(DETAIL_DIRECTION, direction);
    }

    public boolean isDownloadDirection() {
        // Defaults to false, but checkInstall writes true on a new version.
        return SharePrefHelper.getInstance(context).getPref(DOWNLOAD_DIRECTION, false);
    }

    public void setDownloadDirection(boolean direction) {
        SharePrefHelper.getInstance(context).setPref(DOWNLOAD_DIRECTION, direction);
    }

    public String getVideoSdPath() {
        return SharePrefHelper.getInstance(context).getPref(VIDEO_SD_PATH, "");
    }

    public void setVideoSdPath(String path) {
    	// Null is stored as an empty string, the same value the getter returns when nothing is
    	// set.
    	if ( null == path )
    		path = "";
        SharePrefHelper.getInstance(context).setPref(VIDEO_SD_PATH, path);
    }

    public long getLastLoadDataTime() {
        // Zero means no load time has been stored yet.
        return SharePrefHelper.getInstance(context).getPref(LOAD_DATA, 0L);
    }

    public void setLoadDataTime(long time) {
        SharePrefHelper.getInstance(context).setPref(LOAD_DATA, time);
    }

    public int getLastShareVideo() {
        return SharePrefHelper.getInstance(context).getPref(SHARE_ID, 0);
    }

    public void setLastShareVideo(int id) {
        SharePrefHelper.getInstance(context).setPref(SHARE_ID, id);
    }

    /**
     * 获取最新视频上次刷新时间
     */
    public long getLastRefreshDataTime() {
        // Both refresh times default to zero, which reads as never refreshed.
        return SharePrefHelper.getInstance(context).getPref(REFRESH_DATA, 0L);
    }
    
    /**
     * 获取新兵教程上次刷新时间
     */
    public long getLastTrainDataTime() {
        return SharePrefHelper.getInstance(context).getPref(TRAIN_LOAD_DATA, 0L);
    }


    /**
     * 设置最新视频上次刷新时间
     * @param time
     */
    public void setRefreshDataTime(long time) {
        SharePrefHelper.getInstance(context).setPref(REFRESH_DATA, time);
    }
    
    /**
     * 设置新兵教程上次刷新时间
     * @param time
     */
    public void setTrainDataTime(long time) {
        SharePrefHelper.getInstance(context).setPref(TRAIN_LOAD_DATA, time);
    }

    /**
     * 设置最新视频界面当前行数
     * @param tag
     */
    public void setHomeContentPosition(int tag) {
        SharePrefHelper.getInstance(context).setPref(POSITION, tag);
    }

    /**
     * 获取最新视频界面当前行数
     */
    public Integer getHomeContentPosition() {
        // The int default 0 is boxed, so an unset position comes back as 0, not null.
        return SharePrefHelper.getInstance(context).getPref(POSITION, 0);
    }

    /**
     * 获取播放视频时背景音乐是否播放
     */
    public boolean isAudioPlay() {
        return SharePrefHelper.getInstance(context).getPref(IS_PLAY_AUDIO, false);
    }

    /**
     * 设置播放视频是否播放音乐
     * @param audioPlay
     */
    public void setAudioPlay(boolean audioPlay) {
        SharePrefHelper.getInstance(context).setPref(IS_PLAY_AUDIO, audioPlay);
    }

    public boolean checkInstall() {
        boolean isAllow = false;

        // This is zero when no version was recorded, so on a fresh install any positive version
        // code counts as new.
        int versionCode = SharePrefHelper.getInstance(context).getPref(VERSION_CODE, 0);
        // 新版安装判断，如果新版安装，记录版本号并重置各方向设置
        if (versionCode >= AppUtil.getVersionCode(context)) {
            isAllow = true;
        } else {
            SharePrefHelper.getInstance(context).setPref(VERSION_CODE, AppUtil.getVersionCode(context));
            setHomeDirection(true);
            setDetailDirection(false);
            setDownloadDirection(true);
            setVrPlayDirection(true);
        }
        return isAllow;
    }

    private int getAADBMetaVersion() {
        // Stays 0 if the package lookup throws NameNotFoundException.
        int version = 0;
        try {
            // Reads the integer meta-data entry AA_DB_VERSION from the app's manifest.
            version = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt(AA_DB_VERSION);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    private void setAADBMetaVersion(int version) {
        // The value is stored under the same key name as the manifest entry, so the two values can
        // be compared directly.
        SharePrefHelper.getInstance(context).setPref(AA_DB_VERSION, version);
    }

    private int getAADBPrefVersion() {
        return SharePrefHelper.getInstance(context).getPref(AA_DB_VERSION, 0);
    }

    public boolean checkDBUpgrade() {
        int meta_version = getAADBMetaVersion();
        int pref_version = getAADBPrefVersion();

        boolean upgradeFlag = false;
        // A mismatch in either direction counts as an upgrade, and storing the manifest value
        // makes later calls return false. For example, manifest 3 and stored 2 gives true and
        // stores 3, and the next call gives false.
        if (meta_version != pref_version) {
            upgradeFlag = true;
            setAADBMetaVersion(meta_version);
        }

        return upgradeFlag;
    }

    /**
     * 首次进入
     */
    public void setFirstEntry() {
        // Writes true to the same flag that isFirstEntry returns.
        SharePrefHelper.getInstance(context).setPref(NOT_SECOND_TIMES_ON, true);
    }

    /**
     * 判断是否第一次进入
     */
    public boolean isFirstEntry() {
        // Returns false until setFirstEntry has been called, then true.
        return SharePrefHelper.getInstance(context).getPref(NOT_SECOND_TIMES_ON, false);
    }

    /**
     * 是否含有本地播放列表
     */
    public boolean isExistPlaylist() {
        // Defaults to false when never set.
        return SharePrefHelper.getInstance(context).getPref(IS_EXIST_PLAYLIST, false);
    }

    /**
     * 是否含有本地播放列表
     * @param isExistPlaylist
     */
    public void setIsExistPlaylist(boolean isExistPlaylist) {
        SharePrefHelper.getInstance(context).setPref(IS_EXIST_PLAYLIST, isExistPlaylist);
    }
}
