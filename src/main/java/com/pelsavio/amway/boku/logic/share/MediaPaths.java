/*
 * Resolves where the app keeps its images, videos and temporary files, and builds the remote
 * picture and share addresses for a video. getStorageRoots asks the StorageManager by reflection
 * for each volume and keeps the mounted ones with the videos subdirectory appended. findLocalPath
 * and existsInAnyStorage walk those roots in order, joining each with the name from
 * buildPathSuffix. The URL helpers only concatenate VideoModel fields and keep no state.
 */
package com.pelsavio.amway.boku.logic.share;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.calneren.android.utils.file.FileUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MediaPaths {
    /**
     * Each suffix begins and ends with the separator, so it can be appended straight to a storage
     * root.
     */
    private static final String imagesDir = File.separator
            + "sample/sample_app" + File.separator
            + "images" + File.separator;
    private static final String videosDir = File.separator
            + "sample/sample_app" + File.separator
            + "videos" + File.separator;
    private static final String tempDir = File.separator + "sample/sample_app"
            + File.separator + "temp" + File.separator;

    /**
     * Lists the videos directory on every mounted storage volume.
     */
    public static List<String> getStorageRoots(Context context) {
        // Both storage methods are looked up by reflection. If a lookup or call throws, the catch
        // adds getVideosDir unless it is null or already listed, and any roots found before the
        // failure are kept.
        List<String> roots = new ArrayList<String>();
        StorageManager mStorageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumePathsMethod = mStorageManager.getClass()
                    .getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePathsMethod
                    .invoke(mStorageManager);
            // A null path array gives an empty list, not the fallback directory.
            if (paths == null) {
                return roots;
            }
            for (int i = 0; i < paths.length; i++) {
                Method getVolumeStateMethod = mStorageManager.getClass().getMethod(
                        "getVolumeState", String.class);
                String state = (String) getVolumeStateMethod.invoke(
                        mStorageManager, paths[i]);
                // For volumes /a and /b with only /a mounted, this yields one root: /a followed by
                // the videos suffix.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    roots.add(paths[i] + videosDir);
                }
            }
        } catch (Exception e) {
            String dir = getVideosDir(context);
            if (dir != null && !roots.contains(dir)) {
                roots.add(dir);
            }
        }
        return roots;
    }

    public static String getImagesDir(Context context) {

        return validPathOrEmpty(FileUtils.getStoragePath(context) + imagesDir);
    }

    /**
     * Unlike the images and temp helpers, this uses the external storage path, never creates the
     * directory, and returns null when external storage is not mounted.
     */
    public static String getVideosDir(Context context) {

        String path = null;
        if (FileUtils.isExternalStorageMounted()) {

            path = FileUtils.getExternalStoragePath() + videosDir;
        }

        return path;
    }

    public static String getTempDir(Context context) {

        return validPathOrEmpty(FileUtils.getStoragePath(context) + tempDir);
    }

    /**
     * An existing directory is returned without calling makeDirs. Otherwise creation is tried, and
     * only its failure gives an empty string.
     */
    private static String validPathOrEmpty(String path) {

        if (FileUtils.isDirectory(path) || FileUtils.makeDirs(path)) {

            return path;
        }

        return "";
    }

    /**
     * A path comes back only when the download status is -1, a file for the upload title exists
     * under some root, and the download type equals the play type. Every other case gives null.
     */
    public static String getLocalVideoPath(Context context, VideoModel video, VideoStatusModel videoStatusModel,
                                           boolean multiDownload) {

        if (videoStatusModel.getDownloadStatus() == -1L) {

            String downloadTitle = video.getTitleUpload();
            String localPath = findLocalPath(context, downloadTitle, multiDownload);
            if (TextUtils.isEmpty(localPath)) {

                return null;

            } else if (videoStatusModel.getDownloadType() == videoStatusModel.getPlayType()) {

                return localPath;
            }
        }

        return null;
    }

    /**
     * The first root holding a file with that name wins, so earlier volumes take precedence. Null
     * means no root had it.
     */
    public static String findLocalPath(Context context, String title, boolean multiDownload) {

        String localpath = null;
        List<String> dirs = getStorageRoots(context);
        int len = dirs.size();
        for (int i = 0; i < len; i++) {

            String dir = dirs.get(i);

            String videoName = buildPathSuffix(title, multiDownload);

            String url = dir + videoName;
            if (FileUtils.isFile(url)) {

                localpath = dir + Uri.parse(videoName);
                break;
            }
        }

        return localpath;
    }

    /**
     * The video id forms the jpg file name, and the picture date goes in the pD query value.
     */
    public static String getPsPicUrl(VideoModel video) {

        return "http://media.example/pic/ps"
                + video.getVideoId() + ".jpg?pD=" + video.getPicDate();
    }

    public static String getCbPicUrl(VideoModel video) {

        return "http://media.example/pic/cb"
                + video.getVideoId() + ".jpg?pD=" + video.getPicDate();
    }

    public static String getNormalPicUrl(VideoModel video) {

        return "http://media.example/pic/ns"
                + video.getVideoId() + ".jpg?pD=" + video.getPicDate();
    }

    public static String getNavIcon(NavModel navModel) {
        // Every occurrence is replaced, and a null icon throws NullPointerException.
        return navModel.getIcon().replace("system_file", "android");
    }

    public static String getVideoRemarkUrl(VideoModel video) {

        String host = "";

        String videoTitle = Uri.encode(video.getTitleUpload());
        host += videoTitle;
        host += "/";
        host += videoTitle;
        host += "";
        host += "?video_remark_id=";
        host += video.getVideoId();

        return host;
    }

    /**
     * A null video gives false instead of throwing.
     */
    public static boolean isSpecialVideo(VideoModel video) {

        if (video != null && video.getSign()==8) {

            return true;
        }

        return false;
    }

    /**
     * Special videos return before the video_remark_id query is added. For other videos, a
     * resolution other than 1, 2 or 3 keeps the initial suffix.
     */
    public static String getVideoShareUrl(VideoModel mVideo, int resolution) {

        String shareUrl = "";
        String urlExt = "";
        if (isSpecialVideo(mVideo)) {

            String videoTitle = Uri.encode(mVideo.getTitleUpload());
            shareUrl = "http://media.example/video/";
            shareUrl += videoTitle;
            shareUrl += "/";
            shareUrl += videoTitle;
            urlExt = "";
            shareUrl += urlExt;

            return shareUrl;

        } else {

            switch (resolution) {

                case 1:

                    urlExt = "";
                    break;

                case 2:

                    urlExt = "";
                    break;

                case 3:

                    urlExt = "";
                    break;
            }

            String videoTitle = Uri.encode(mVideo.getTitleUpload());
            shareUrl = "http://media.example/video/";
            shareUrl += videoTitle;
            shareUrl += "/";
            shareUrl += videoTitle;
            shareUrl += urlExt;
            shareUrl += "";
        }

        shareUrl += "?video_remark_id=";
        shareUrl += mVideo.getVideoId();

        return shareUrl;
    }

    /**
     * Only -2 is invalid, so 0 and -1 give false.
     */
    public static boolean isInvalidId(long videoId) {

        if (videoId == -2L) {

            return true;
        }

        return false;
    }

    /**
     * An existing path returns true even if it is a file rather than a directory. Otherwise mkdirs
     * also creates any missing parents.
     */
    public static boolean ensureDir(String path) {

        File file = new File(path);
        if (!file.exists()) {

            return file.mkdirs();
        }

        return true;
    }

    /**
     * This runs the same search as findLocalPath, but it stops at the first match and builds no
     * path. An empty root list gives false.
     */
    public static boolean existsInAnyStorage(Context context, String name, boolean multiDownload) {
        List<String> dirs = getStorageRoots(context);
        int len = dirs.size();
        for (int i = 0; i < len; i++) {
            String dir = dirs.get(i);

            String videoName = buildPathSuffix(name, multiDownload);

            if (FileUtils.isFile(dir + videoName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both search methods take the file name from here, passing their multiDownload flag through.
     */
    public static String buildPathSuffix(String downloadTitle, boolean multiDownload) {

        String title;
        if (multiDownload) {
            title = downloadTitle + "";
        } else {
            title = downloadTitle + "";
        }

        return title;
    }

}
