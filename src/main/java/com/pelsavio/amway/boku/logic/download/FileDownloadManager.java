/*
 * Wraps Android's system DownloadManager for file downloads into the app's chosen video directory.
 * execDownload builds a request allowed over Wi-Fi and mobile data but not roaming, deletes any
 * existing file at the target, enqueues it and returns the system id, or DOWN_NONE_ID when the
 * directory check fails. pauseDownload and resumeDownload first query the system manager and throw
 * IllegalArgumentException unless every found id is in a state that allows the change. Only then
 * do they write the control and status columns through the content resolver at
 * MyDownloads.Impl.CONTENT_URI, using the WHERE clause and arguments from the two static helpers.
 */
package com.pelsavio.amway.boku.logic.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.db.SettingDBUtil;
import com.pelsavio.amway.boku.logic.helper.StorageHelper;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.calneren.android.utils.log.LogUtil;

import java.io.File;

public class FileDownloadManager {
    /**
     * Taken from the system service in the constructor; the setter can swap it, and the pause and
     * resume status checks query whichever instance is set.
     */
    private android.app.DownloadManager mDownloadManager;
    private Context context;

    public FileDownloadManager(Context ctx) {
        context = ctx;
        mDownloadManager = (android.app.DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * @param downloadIds the IDs of the downloads to be updated
     * @return a SQL WHERE clause selecting the download IDs specified in downloadIds
     */
    static String getWhereClauseForIds(long[] downloadIds) {
        // For ids {5, 9} this builds "(_id = ? OR _id = ? )"; an empty array gives "()".
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        for (int i = 0; i < downloadIds.length; i++) {
            if (i > 0) {
                // The trailing space of the previous " = ? " separates this OR from the term
                // before it.
                whereClause.append("OR ");
            }
            whereClause.append("_id");
            whereClause.append(" = ? ");
        }
        whereClause.append(")");
        return whereClause.toString();
    }

    /**
     * @param downloadIds the IDs of the downloads to be updated
     * @return the SQL WHERE arguments for the download IDs specified in downloadIds
     */
    static String[] getWhereArgsForIds(long[] downloadIds) {
        // Arguments are in the same order as the placeholders from getWhereClauseForIds, e.g. {5,
        // 9} gives {"5", "9"}.
        String[] whereArgs = new String[downloadIds.length];
        for (int i = 0; i < downloadIds.length; i++) {
            whereArgs[i] = Long.toString(downloadIds[i]);
        }
        return whereArgs;
    }

    // To cancel a download use DownloadManager.remove

    /*
    * 通过系统提供的DownloadManager，创建下载任务
    * return 返回的是一个任务id，通过该id，可查询任务状态。返回-999999999，则表示出错
    */
    public long execDownload(String url, String title, boolean isAudio) {

        long downloadId;

        Uri uri = Uri.parse(url);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(uri);

        // 指定下载网络类型：WIFI或者其他
        request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_WIFI | android.app.DownloadManager.Request.NETWORK_MOBILE);
        // 在通知栏中显示（可设置显示及下载完成后显示）
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE);
        }
        // 是否允许漫游
        request.setAllowedOverRoaming(false);

        request.setVisibleInDownloadsUi(true);
        // 显示在list中

        // 获取SD卡路径
        File f = getBaseDownloadPath(context, title, isAudio);

        // The path is null when StorageHelper rejects the selected video directory, and then no
        // request is enqueued.
        if (f == null) {
            //错误，这里返回空
            downloadId = DOWN_NONE_ID;
        } else {
            // 如果保存文件已存在，要先删除掉
            if (f.exists() && f.isFile()) {
                // The isFile check means a directory at that path is never deleted.
                f.delete();
            }
            // 指定下载路径
            request.setDestinationUri(Uri.fromFile(f));
            // 设置通知栏标题 如果不设置默认显示 ：Destination Filename...

            request.setTitle(title);

            // The returned id is what pauseDownload and resumeDownload take.
            downloadId = mDownloadManager.enqueue(request);
        }

        return downloadId;
    }

    /**
     * 得到标准下载目录路径
     *
     * @return 文件路径，目录不可用时返回null
     */
    private File getBaseDownloadPath(Context context, String title, boolean isAudio) {
        String SDPath = AppPrefs.getInstance(context).getVideoSdPath();
        File f;
        // The file path is built only after the directory check passes.
        if (!StorageHelper.getSelectedVideoDir(SDPath)) {
            return null;
        } else {
            // Uses the same path pattern as video downloads: stored SD path plus a suffix from the
            // title, with isAudio passed as the suffix flag.
            f = new File(SDPath + MediaPaths.buildPathSuffix(title, isAudio));
        }

        return f;
    }

    /**
     * Returned by execDownload instead of a system id when no target file could be built.
     */
    public static final long DOWN_NONE_ID = -999999999;

    public android.app.DownloadManager getmDownloadManager() {
        return mDownloadManager;
    }

    public void setmDownloadManager(android.app.DownloadManager mDownloadManager) {
        this.mDownloadManager = mDownloadManager;
    }

    public void pauseDownload(long... ids) {
        // throw ex if you try to pause a download that already not running.
        android.app.DownloadManager.Query baseQuery = new android.app.DownloadManager.Query().setFilterById(ids);
        // Ids the system manager does not know give no row, so they pass the check and still go
        // into the update.
        Cursor cursor = mDownloadManager.query(baseQuery);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
                // Pending downloads may be paused as well as running ones; any other state in any
                // row aborts the call before anything is written.
                if (status != android.app.DownloadManager.STATUS_RUNNING
                        && status != android.app.DownloadManager.STATUS_PENDING) {
                    throw new IllegalArgumentException(
                            "Can only pause a running download: "
                                    + cursor.getLong(cursor
                                    .getColumnIndex(android.app.DownloadManager.COLUMN_ID)));
                }
            }
        } finally {
            // The cursor is closed even when the check throws.
            cursor.close();
        }

        ContentValues values = new ContentValues();
        // control 1 = 暂停
        values.put("control", 1);
        LogUtil.e("", "pauseDownload");
        // 193 = 由应用暂停
        values.put("status", 193);
        // A single update covers every id through the OR clause.
        context.getContentResolver().update(MyDownloads.Impl.CONTENT_URI,
                values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    public void resumeDownload(long... ids) {
        // throw ex if you try to resume a download that dont paused.
        android.app.DownloadManager.Query baseQuery = new android.app.DownloadManager.Query().setFilterById(ids);
        Cursor cursor = mDownloadManager.query(baseQuery);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor
                        .getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
                // Any row that is not paused aborts the whole call, so a mixed set of ids is never
                // partly resumed.
                if (status != android.app.DownloadManager.STATUS_PAUSED) {
                    throw new IllegalArgumentException(
                            "Cann only resume a paused download: "
                                    + cursor.getLong(cursor
                                    .getColumnIndex(android.app.DownloadManager.COLUMN_ID)));
                }
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        // control 0 = 运行
        values.put("control", 0);
        // 192 = 运行中
        values.put("status", 192);
        LogUtil.e("", "resumeDownload");
        // One id is addressed by appending it to the URI with no WHERE clause, e.g. id 7 gives
        // CONTENT_URI/7; several ids use the OR clause instead.
        if (ids.length == 1) {
            context.getContentResolver().update(
                    ContentUris.withAppendedId(
                            MyDownloads.Impl.CONTENT_URI, ids[0]),
                    values, null, null);
        } else {
            context.getContentResolver().update(
                    MyDownloads.Impl.CONTENT_URI, values,
                    getWhereClauseForIds(ids), getWhereArgsForIds(ids));
        }
    }
}
