/*
 * Wraps PrefsHelper as a lazily created singleton that stores app flags, timestamps and strings,
 * one preference key per setting. Each getter supplies its own default, so the value it returns
 * before anything is saved depends on that getter. checkVersionUpdate and checkDbVersionChanged
 * compare a stored version with the current one and then store the current one. Each therefore
 * reports a change only on the first call after the version moves, and checkVersionUpdate also
 * resets several guide flags at that moment.
 */
package com.pelsavio.amway.boku.logic.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelsavio.amway.boku.logic.util.UserAnalysisUtil;
import com.calneren.android.utils.app.AppUtil;
import com.calneren.android.utils.prefs.PrefsHelper;

public class AppPrefs {

    /**
     * Created by the first getInstance call and kept for the rest of the process.
     */
    private static AppPrefs instance;

    /**
     * Context from the first getInstance call; every read and write except setPlayInfo goes
     * through it.
     */
    private Context appContext;

    /**
     * These strings are the stored preference names; renaming one makes the value already saved
     * under the old name unreachable.
     */
    private final String keyVrPlayDirection = "vr_play_direction";

    private final String keyMusicPlayDirection = "music_play_direction";

    private final String keyPlayVideoId = "play_video_id";

    private final String keyPlayDirection = "play_direction";

    private final String keyIsMusic = "is_music";

    private final String keyPlayInfo = "play_info";

    private final String keyVrSplitPlayDirection = "vr_split_play_direction";

    private final String keyHomeDirection = "home_direction";

    private final String keyProtocolDirection = "protocol_direction";

    private final String keyProtocolData = "protocol_data_direction";

    private final String keySdPermission = "sd_permission_direction";

    private final String keyAnswerDirection = "answer_direction";

    private final String keyHomeOpen = "home_open";

    private final String keyDetailDirection = "detail_direction";

    private final String keyDownloadDirection = "download_direction";

    private final String keyVersionCode = "version_code";

    private final String keyVideoSdPath = "video_sd_path";

    private final String keyLoadData = "load_data";

    private final String keyShareId = "share_id";

    /**
     * Used both as the manifest meta-data name and as the preference key for the saved copy.
     */
    private final String keyDbVersion = "AA_DB_VERSION";

    private final String keyIsPlayAudio = "is_play_audio";

    private final String keyNotSecondTimesOn = "not_second_times_on";

    private final String keyRefreshData = "refresh_data";

    private final String keyPosition = "position";

    private final String keyTrainLoadData = "TRAIN_LOAD_DATA";

    private final String keyPortraitPlayDirection = "portrait_play_direction";

    private final String keyLandscapePlayDirection = "landscape_play_direction";

    private final String keyPortraitSpeedDirection = "portrait_speed_direction";

    private final String keyPortraitTvPlayFf = "portrait_tvplay_direction_ff";

    private final String keyLandscapePSpeedDirection = "landscape_pspeed_direction";

    private final String keyLandscapeTvPlayFf = "landscape_tvplay_direction_ff";

    private final String keyDownloadHint = "download_hint";

    private final String keyIsExistPlaylist = "is_exist_playlist";

    private AppPrefs(Context context) {
        appContext = context;
    }

    /**
     * Reads the integer meta-data entry from the manifest. The result is 0 when the package info
     * cannot be found or when the entry is absent.
     */
    private int getManifestDbVersion() {
        int ret = 0;

        try {
            PackageManager pm = appContext.getPackageManager();
            String packageName = appContext.getPackageName();
            ApplicationInfo app = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            ret = bundle.getInt(keyDbVersion);
        } catch (PackageManager.NameNotFoundException e) {
            // 找不到包信息时按0处理
        }

        return ret;
    }

    private int getSavedDbVersion() {
        // Defaults to 0, so a manifest value of 0 on first run counts as unchanged.
        return PrefsHelper.getInstance(appContext).getInt(keyDbVersion, 0);
    }

    public static AppPrefs getInstance(Context context) {
        // Later calls return the first instance and ignore the context they pass.
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    private void saveDbVersion(int version) {
        PrefsHelper.getInstance(appContext).putInt(keyDbVersion, version);
    }

    /**
     * 保存协议顺序
     */
    public void setProtocolDirection(int i) {
        PrefsHelper.getInstance(appContext).putInt(keyProtocolDirection, i);
    }

    /**
     * 保存播放信息
     */
    public void setPlayInfo(int what,int maxduration,Context context) {
        // what == 0 clears the saved value to an empty string. Otherwise the format is
        // "what--maxduration--ada", the signed-in user's ada ("" when nobody is signed in).
        if(what==0){
            PrefsHelper.getInstance(context).putString(keyPlayInfo,"");
        }else{
            // Writes through the context argument rather than appContext; what=3, maxduration=120
            // and ada "A1" store "3--120--A1".
            PrefsHelper.getInstance(context).putString(keyPlayInfo,what+"--"+maxduration+"--"+UserAnalysisUtil.getCommonMapData(context).get("ada").toString());
        }
    }

    /**
     * 保存最新数据时间
     */
    public void setLoadData(long i) {
        // Stores the argument minus 648000, and getLoadData returns that shifted value, not the
        // original; 1000000 is stored as 352000.
        PrefsHelper.getInstance(appContext).putLong(keyLoadData, i - 648000);
    }

    /**
     * 保存协议数据
     */
    public void setProtocolData(String imp) {
        PrefsHelper.getInstance(appContext).putString(keyProtocolData, imp);
    }

    /**
     * 保存横屏播放权限
     */
    public void setLandscapePlay(boolean can) {
        PrefsHelper.getInstance(appContext).putBoolean(keyLandscapePlayDirection, can);
    }

    /**
     * 获取横屏播放权限
     */
    public boolean isLandscapePlay() {
        // The play permission getters default to true until a value has been saved.
        return PrefsHelper.getInstance(appContext).getBoolean(keyLandscapePlayDirection, true);
    }

    /**
     * 保存最后一次分享的id
     */
    public void setShareId(int i) {
        PrefsHelper.getInstance(appContext).putInt(keyShareId, i);
    }

    /**
     * 保存刷新数据时间
     */
    public void setRefreshData(long i) {
        PrefsHelper.getInstance(appContext).putLong(keyRefreshData, i);
    }

    /**
     * 保存SD卡权限状态
     */
    public void setSdPermission(String p) {
        PrefsHelper.getInstance(appContext).putString(keySdPermission, p);
    }

    /**
     * 保存竖屏播放权限
     */
    public void setPortraitPlay(boolean can) {
        PrefsHelper.getInstance(appContext).putBoolean(keyPortraitPlayDirection, can);
    }

    /**
     * 获取竖屏播放权限
     */
    public boolean isPortraitPlay() {
        return PrefsHelper.getInstance(appContext).getBoolean(keyPortraitPlayDirection, true);
    }

    /**
     * 保存进度条的位置
     */
    public void setPosition(int pso) {
        PrefsHelper.getInstance(appContext).putInt(keyPosition, pso);
    }

    /**
     * 保存训练专栏最新数据时间
     */
    public void setTrainLoadData(long trainLoadData) {
        PrefsHelper.getInstance(appContext).putLong(keyTrainLoadData, trainLoadData);
    }

    /**
     * 记住横屏播放权限
     */
    public void setLandscapeTvPlayFf(boolean agree) {
        PrefsHelper.getInstance(appContext).putBoolean(keyLandscapeTvPlayFf, agree);
    }

    /**
     * 获取横屏播放权限
     */
    public boolean isLandscapeTvPlayFf() {
        return PrefsHelper.getInstance(appContext).getBoolean(keyLandscapeTvPlayFf, true);
    }

    /**
     * 答案有改变
     */
    public boolean isAnswerChanged(String answer) {
        // Compares with the saved answer, which defaults to "". A null answer therefore always
        // counts as changed, and "" before any save counts as unchanged.
        return !PrefsHelper.getInstance(appContext).getString(keyAnswerDirection, "").equals(answer);
    }

    /**
     * 保存答案
     */
    public void setAnswer(String answer) {
        PrefsHelper.getInstance(appContext).putString(keyAnswerDirection, answer);
    }

    /**
     * 记住竖屏播放权限
     */
    public void setPortraitTvPlayFf(boolean agree) {
        PrefsHelper.getInstance(appContext).putBoolean(keyPortraitTvPlayFf, agree);
    }

    /**
     * 获取竖屏播放权限
     */
    public boolean isPortraitTvPlayFf() {
        return PrefsHelper.getInstance(appContext).getBoolean(keyPortraitTvPlayFf, true);
    }

    /**
     * 保存存放视屏的SD卡路径
     */
    public void setVideoSdPath(String sdPath) {
        // A null path is saved as "", so getVideoSdPath returns the same "" for null as for a path
        // that was never set.
        String str = (sdPath != null) ? sdPath : "";
        PrefsHelper.getInstance(appContext).putString(keyVideoSdPath, str);
    }

    /**
     * 记住VR视频播放权限
     */
    public void setVrPlay(boolean agree) {
        PrefsHelper.getInstance(appContext).putBoolean(keyVrPlayDirection, agree);
    }

    /**
     * 获取VR视频播放权限
     */
    public boolean isVrPlay() {
        return PrefsHelper.getInstance(appContext).getBoolean(keyVrPlayDirection, true);
    }

    /**
     * 记住应用乐享播放权限
     */
    public void setMusicPlay(boolean agree) {
        PrefsHelper.getInstance(appContext).putBoolean(keyMusicPlayDirection, agree);
    }

    /**
     * 获取乐享视频播放权限
     */
    public boolean isMusicPlay() {
        return PrefsHelper.getInstance(appContext).getBoolean(keyMusicPlayDirection, true);
    }

    /**
     * 记住分屏播放权限
     */
    public void setVrSplitPlay(boolean agree) {
        PrefsHelper.getInstance(appContext).putBoolean(keyVrSplitPlayDirection, agree);
    }

    /**
     * 获取分屏播放权限
     */
    public boolean isVrSplitPlay() {
        return PrefsHelper.getInstance(appContext).getBoolean(keyVrSplitPlayDirection, true);
    }

    /**
     * 获取播放信息
     */
    public String getPlayInfo() {
        return PrefsHelper.getInstance(appContext).getString(keyPlayInfo, "");
    }

    /**
     * 首页导航提示权限
     */
    public void setHomeDirection(boolean open) {
        PrefsHelper.getInstance(appContext).putBoolean(keyHomeDirection, open);
    }

    /**
     * 视频播放首页导航开关状态
     * @param open
     */
    public void setHomeOpen(boolean open) {
        PrefsHelper.getInstance(appContext).putBoolean(keyHomeOpen, open);
    }

    public boolean isHomeDirection() {
        // Defaults to false, but checkVersionUpdate sets it to true on each version increase.
        return PrefsHelper.getInstance(appContext).getBoolean(keyHomeDirection, false);
    }

    /**
     * 获取协议顺序
     */
    public int getProtocolDirection() {
        return PrefsHelper.getInstance(appContext).getInt(keyProtocolDirection, 0);
    }

    /**
     * 记住下载提示权限
     */
    public void setDownloadHint(boolean open) {
        PrefsHelper.getInstance(appContext).putBoolean(keyDownloadHint, open);
    }

    /**
     * 获取协议数据
     */
    public String getProtocolData() {
        return PrefsHelper.getInstance(appContext).getString(keyProtocolData, "");
    }

    /**
     * 记录详情页面引导提示
     */
    public void setDetailDirection(boolean open) {
        PrefsHelper.getInstance(appContext).putBoolean(keyDetailDirection, open);
    }

    /**
     * 获取SD卡权限状态
     */
    public String getSdPermission() {
        return PrefsHelper.getInstance(appContext).getString(keySdPermission, "");
    }

    /**
     * 主页面下载指引
     */
    public void setDownloadDirection(boolean open) {
        PrefsHelper.getInstance(appContext).putBoolean(keyDownloadDirection, open);
    }

    /**
     * 保存是否播放音频
     */
    public void setPlayAudio(boolean open) {
        PrefsHelper.getInstance(appContext).putBoolean(keyIsPlayAudio, open);
    }

    /**
     * 视频播放首页导航开关状态
     * @return
     */
    public boolean isHomeOpen() {
        // Defaults to true, unlike the direction flags, which default to false.
        return PrefsHelper.getInstance(appContext).getBoolean(keyHomeOpen, true);
    }

    /**
     * 记录详情页面引导提示
     */
    public boolean isDetailDirection() {
        return PrefsHelper.getInstance(appContext).getBoolean(keyDetailDirection, false);
    }

    /**
     * 获取下载提示权限
     */
    public boolean isDownloadHint() {
        return PrefsHelper.getInstance(appContext).getBoolean(keyDownloadHint, false);
    }

    /**
     * 主页面下载指引
     */
    public boolean isDownloadDirection() {
        return PrefsHelper.getInstance(appContext).getBoolean(keyDownloadDirection, false);
    }

    /**
     * 获取存放视屏的SD卡路径
     */
    public String getVideoSdPath() {
        return PrefsHelper.getInstance(appContext).getString(keyVideoSdPath, "");
    }

    /**
     * 获取最新数据时间
     */
    public long getLoadData() {
        // Returns 0 when setLoadData has never been called.
        return PrefsHelper.getInstance(appContext).getLong(keyLoadData, 0l);
    }

    /**
     * 获取最后一次分享的id
     */
    public int getShareId() {
        return PrefsHelper.getInstance(appContext).getInt(keyShareId, 0);
    }


    /**
     * 获取刷新数据时间
     */
    public long getRefreshData() {
        return PrefsHelper.getInstance(appContext).getLong(keyRefreshData, 0l);
    }

    /**
     * 获取训练专栏最新数据时间
     */
    public long getTrainLoadData() {
        return PrefsHelper.getInstance(appContext).getLong(keyTrainLoadData, 0l);
    }

    /**
     * 是否播放音频
     */
    public boolean isPlayAudio() {
        return PrefsHelper.getInstance(appContext).getBoolean(keyIsPlayAudio, false);
    }

    /**
     * 判断版本是否发生更新(有更新为false,没有更新为true)
     */
    public boolean checkVersionUpdate() {
        // Returns false only when the saved version code is lower than the current one; on first
        // run the saved value is 0, so any positive version counts as an update. Example: saved 5
        // and current 6 stores 6, turns the home and download guides and VR play on, turns the
        // detail guide off and returns false, and the next call returns true. If the saved code is
        // higher than the current one, the method returns true and leaves the saved code as it is.
        boolean res = false;

        int current_ver = AppUtil.getVersionCode(appContext);

        int saved_ver = PrefsHelper.getInstance(appContext).getInt(keyVersionCode, 0);

        if (saved_ver < current_ver) {
            PrefsHelper.getInstance(appContext).putInt(keyVersionCode, AppUtil.getVersionCode(appContext));

            setHomeDirection(true);
            setDetailDirection(false);
            setDownloadDirection(true);
            setVrPlay(true);
        } else {
            res = true;
        }

        return res;
    }

    /**
     * Any difference, up or down, counts as a change, and the manifest value is saved at once.
     * Saved 0 with manifest 3 returns true and stores 3, and the next call returns false.
     */
    public boolean checkDbVersionChanged() {
        boolean ret = false;

        int current = getManifestDbVersion();
        int saved = getSavedDbVersion();

        if (current != saved) {
            saveDbVersion(current);
            ret = true;
        }

        return ret;
    }

    public void markSecondTimesOn() {
        // Nothing in this class clears this flag, so once it is marked it stays true.
        PrefsHelper.getInstance(appContext).putBoolean(keyNotSecondTimesOn, true);
    }

    public boolean isSecondTimesOn() {
        // Returns false until markSecondTimesOn has been called.
        return PrefsHelper.getInstance(appContext).getBoolean(keyNotSecondTimesOn, false);
    }

}
