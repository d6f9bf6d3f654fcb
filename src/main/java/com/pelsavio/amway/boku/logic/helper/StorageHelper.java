/*
 * Builds local storage directories and remote media URLs for videos, and checks whether a video's
 * file is present on a mounted storage volume. Remote URLs carry the video id in the
 * video_remark_id query parameter, which getVideoRemarkId reads back. Local lookups combine
 * getAllSdCardPaths, which appends the videos subdirectory to each mounted volume, with
 * getNativeVideoName, which adds .mp3 or .mp4 to the upload title. Download state comes from
 * VideoStatusModel, where -1 marks a finished download and -2 one in progress.
 */
package com.pelsavio.amway.boku.logic.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.calneren.android.utils.file.FileUtils;
import com.calneren.android.utils.log.LogUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageHelper {

    public static final boolean DEVELOPER_MODE = false;

    /**
     * Query parameter name shared by the URL builders and getVideoRemarkId, so both sides must
     * keep the same name.
     */
    private static final String VIDEO_ID = "video_remark_id";
    /**
     * Value of VideoModel.getSign() that isAudioRes treats as an audio resource.
     */
    private static final int AUDIO_SIGN = 8;
    /**
     * 图片缓存目录名
     */
    private static final String IMAGE_CACHE_DIR_NAME =
            File.separator + "amway/amway_boku" + File.separator + "images" + File.separator;
    /**
     * 视频缓存目录名
     */
    private static final String VIDEO_CACHE_DIR_NAME =
            File.separator + "amway/amway_boku" + File.separator + "videos" + File.separator;
    /**
     * 临时的数据，确保软件卸载时清理掉的缓存目录名
     */
    private static final String TEMP_CACHE_DIR_NAME =
            File.separator + "amway/amway_boku" + File.separator + "temp" + File.separator;

    /**
     * 获取图片文件夹
     *
     * @return 图片文件夹
     */
    public static String getImgDir(Context context) {
        String dir = FileUtils.getStoragePath(context);
        dir += IMAGE_CACHE_DIR_NAME;
        return createFileDir(dir);
    }

    /**
     * 获取临时文件夹
     *
     * @return 临时文件夹
     */
    public static String getTmpDir(Context context) {
        String dir = FileUtils.getStoragePath(context);
        dir += TEMP_CACHE_DIR_NAME;
        return createFileDir(dir);
    }

    /**
     * 创建文件夹
     *
     * @param dir 文件夹路径
     * @return 文件夹路径
     */
    private static String createFileDir(String dir) {
        // An existing directory is returned as is; otherwise makeDirs creates it, and on failure
        // callers get an empty string rather than null, so they must test for emptiness.
        if (!FileUtils.isDirectory(dir)) {
            boolean isMakeSucc = FileUtils.makeDirs(dir);
            if (!isMakeSucc) {
                //如果目录不存在则创建失败
                return "";
            }
        }
        return dir;
    }

    /**
     * 获取默认下载视频地址
     *
     * @param context 上下文
     * @return null 表示没有挂载SD卡
     */
    public static String getDefaultVideoDir(Context context) {
        String dir = null;
        // Unlike getImgDir, this uses only the external storage root, returns null when it is not
        // mounted, and does not create the directory.
        boolean isSDCanRead = FileUtils.isExternalStorageMounted();
        if (isSDCanRead) {
            dir = FileUtils.getExternalStoragePath();
            dir += VIDEO_CACHE_DIR_NAME;
        }
        return dir;
    }

    /**
     * Returns true when the path already exists or mkdirs creates it, false when creation fails.
     */
    public static boolean getSelectedVideoDir(String dir) {
        boolean result = true;
        File downloadDir = new File(dir);
        boolean isExits = downloadDir.exists();
        if (!isExits) {
            result = downloadDir.mkdirs();
        }
        return result;
    }

    /**
     * 获取菜单图标图片路径
     *
     * @param nav 菜单
     * @return 菜单图标图片路径
     */
    public static String getMenuImgUrl(NavModel nav) {
        String icon = nav.getIcon();
        // Rewrites every occurrence of system_file in the icon path to android and leaves the rest
        // unchanged.
        return icon.replace("system_file","android");
    }

    /**
     * 获取list 小图
     *
     * @return list small image url
     */
    public static String getListSmallImgUrl(VideoModel video) {
        // The three image URLs differ only in the ns, cb and ps file name prefix; picDate goes in
        // the pD parameter, so a changed date yields a different URL.
        return "http://media-cdn.example/boku/pic/ns" + video.getVideoId() + ".jpg?pD=" + video.getPicDate();
    }

    /**
     * 获取list 大图
     *
     * @return video big pic
     */
    public static String getListBigImgUrl(VideoModel video) {
        return "http://media-cdn.example/boku/pic/cb" + video.getVideoId() + ".jpg?pD=" + video.getPicDate();
    }

    /**
     * 获取视频详情图
     *
     * @return video detail pic
     */
    public static String getDetailImgUrl(VideoModel video) {
        return "http://media-cdn.example/boku/pic/ps" + video.getVideoId() + ".jpg?pD=" + video.getPicDate();
    }

    public static boolean isAudioRes(VideoModel video) {
        return video.getSign() == AUDIO_SIGN;
    }

    public static String getAudioURL(VideoModel video) {
        // The upload title is URI-encoded once and used for both the folder and the file name,
        // e.g. title a b gives a%20b/a%20b.mp3.
        String name = Uri.encode(video.getTitleUpload());
        StringBuilder builder = new StringBuilder();
        builder.append("http://media-cdn.example/boku/video/");
        builder.append(name);
        builder.append("/").append(name).append(".mp3");
        builder.append("?").append(VIDEO_ID).append("=").append(video.getVideoId());
        return builder.toString();
    }

    public static String getVideoURL(VideoModel video, int playStatus) {

        // The audio branch uses the same encoded URL with the id parameter as getAudioURL.
        if (isAudioRes(video)){
            // 音频地址
            return getAudioURL(video);
        }
        //获得MP4地址
        String videoSize = "_HD";
        // Any playStatus other than 1, 2 or 3 keeps the _HD default, so 2 and unknown values give
        // the same URL; e.g. status 1 gives name/name_SD.mp4.
        if (playStatus == 1) {
            videoSize = "_SD";
        } else if (playStatus == 2) {
            videoSize = "_HD";
        } else if (playStatus == 3) {
            // 超清逻辑
            videoSize = "_UD";
        }

        String name = Uri.encode(video.getTitleUpload());
        StringBuilder builder = new StringBuilder();
        builder.append("http://media-cdn.example/boku/video/");
        builder.append(name);
        builder.append("/").append(name).append(videoSize).append(".mp4");
        builder.append("?").append(VIDEO_ID).append("=").append(video.getVideoId());

        return builder.toString();
    }

    /**
     * This local name must match the one looked up in checkDownloaded and getNativeVideoPath; the
     * title is not encoded here, unlike in the remote URLs.
     */
    public static String getNativeVideoName(String titleUpload, boolean isAudio) {
        return isAudio? titleUpload + ".mp3":titleUpload + ".mp4";
    }

    public static int getVideoRemarkId(String url) {
        // Reads video_remark_id back from a URL built above, e.g. a URL ending in
        // ?video_remark_id=42 yields 42; a missing or non-numeric parameter makes parseInt throw
        // and yields 0.
        Uri uri = Uri.parse(url);
        String videoId = uri.getQueryParameter(VIDEO_ID);
        try {
            return Integer.parseInt(videoId);
        } catch (Exception e) {//转换失败
            return 0;
        }
    }

    /**
     * Uses hidden StorageManager methods via reflection; on failure the default video directory
     * is added to the paths collected so far when external storage is readable.
     */
    public static List<String> getAllSdCardPaths(Context context) {
        // Calls getVolumePaths and getVolumeState by reflection and keeps only volumes whose state
        // is MEDIA_MOUNTED, each with the videos subpath appended.
        List<String> pathList = new ArrayList<String>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);// 得到StorageManager实例
        try {
            Method getVolumePathsMethod = sm.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePathsMethod.invoke(sm);
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    String state = (String) sm
                            .getClass()
                            .getMethod("getVolumeState", String.class)
                            .invoke(sm, paths[i]);
                    if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
                        pathList.add(paths[i] + VIDEO_CACHE_DIR_NAME);
                    }
                }
            }
        }catch (Exception e){
            // The fallback path is added only if it was not already collected, so a failure midway
            // leaves the earlier volumes plus at most one default entry.
            String dir = getDefaultVideoDir(context);
            if (dir != null && !pathList.contains(dir)) {
                pathList.add(dir);
            }
        }

        return pathList;
    }

    public static boolean checkDownloaded(Context context, String titleUpload, boolean isAudio) {
        // Each call queries the volumes again; the first volume holding the named file gives true,
        // and an empty list gives false.
        List<String> pathList = getAllSdCardPaths(context);
        int size = pathList.size();
        for(int i = 0;i<size;i++){
            String path = pathList.get(i);
            if (FileUtils.isFile(path + getNativeVideoName(titleUpload,isAudio))) {
                return true;
            }
        }
        return false;
    }

    public static String getNativeVideoPath(Context context, String titleUpload, boolean isAudio) {
        List<String> pathList = getAllSdCardPaths(context);
        int size = pathList.size();
        for(int i = 0;i<size;i++) {
            String path = pathList.get(i);
            // Returns the full path on the first volume that holds the file, or null when none
            // does, which callers test with TextUtils.isEmpty.
            if (FileUtils.isFile(path + getNativeVideoName(titleUpload,isAudio))) {
                return path + getNativeVideoName(titleUpload,isAudio);
            }
        }
        return null;
    }

    public static boolean checkDownloaded(Context context, VideoModel videoModel, VideoStatusModel videoStatusModel, MyCallBack callBack, boolean isAudio) {

        return checkDownloaded(context, videoStatusModel.getDownloadStatus(), videoStatusModel.getDownId(), videoModel.getTitleUpload(), callBack, isAudio);
    }

    private static boolean checkDownloaded(Context context, long downStatus, long downId, String titleUpload, MyCallBack callBack, boolean isAudio) {
        // Only a status of -1 can return true. If the status says finished but no volume holds the
        // file, the DownloadManager entry for downId is removed, the optional callback runs and
        // the result is false; any other status returns false with no side effects.
        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // -1 表示下载完成
        if (downStatus == -1L) {
            String nativeVideoPath = getNativeVideoPath(context, titleUpload, isAudio);
            LogUtil.e("", "nativeVideoPath=" + nativeVideoPath);
            if (TextUtils.isEmpty(nativeVideoPath)) {
                mDownloadManager.remove(downId);
                if(callBack != null){
                    callBack.callBack();
                }
            } else {
                return true;
            }
        }
        return false;
    }

    public static String getDownloadedPath(Context context, VideoModel videoModel, VideoStatusModel videoStatusModel, boolean isAudio) {
        if (videoStatusModel.getDownloadStatus() == -1L) {
            String nativeVideoPath = getNativeVideoPath(context, videoModel.getTitleUpload(), isAudio);
            if (TextUtils.isEmpty(nativeVideoPath)) {
                return null;
            }
            // A file on disk is returned only when its download type equals the current play type;
            // a mismatch returns null just like a missing file.
            if (videoStatusModel.getDownloadType() == videoStatusModel.getPlayType()) {
                return nativeVideoPath;
            }
        }
        return null;
    }

    public static boolean isDownloadIng(long downStatus){
        // -2 表示下载中
        return downStatus == -2L;
    }

    /**
     * Invoked by checkDownloaded after a finished download whose file is missing has been removed
     * from DownloadManager.
     */
    public interface MyCallBack {
        public void callBack();
    }
}
