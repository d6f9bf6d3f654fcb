/*
 * Downloads video files in the background, one worker thread per requested video id, and shows
 * each download's percentage in a notification keyed by that id. onStartCommand looks the video
 * up, skips ids already listed in downloadQueue, and starts a thread that runs downloadFile. When
 * that thread ends, the main thread removes its entry, stops the service once the queue is empty
 * and reports any failure. downloadFile streams the URL into the videos folder, updates the
 * notification as the percentage changes, and on full completion resets the stored download
 * status. On API 26 and later the service also runs in the foreground under a bare notification.
 */
package com.pelsavio.amway.boku.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.RequiresApi;

import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway_boku.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadService extends Service {

    /**
     * downloadFile sets this to -1 when a download completes; the percentage computed during a
     * download is a separate local variable.
     */
    public static int progress;

    /**
     * Each entry maps "ID" to the id of a download in progress; entries are added in
     * onStartCommand and removed in a main-thread post, so the list is only changed on the main
     * thread.
     */
    private List<HashMap<String, Object>> downloadQueue;
    private NotificationManager notificationManager;
    /**
     * All downloads share one builder, so each update sets the title and text before building; the
     * notifications are told apart by id.
     */
    private Notification.Builder notificationBuilder;

    private boolean	active = false;

    /**
     * Returns the written file on success, or null when the connection, the response code, the
     * stream or the completion check fails.
     */
    private File downloadFile(final long id, final String title, String url, String fileName) {
        boolean status = true;
        String videosDir = MediaPaths.getVideosDir(this);
        File videosFolder = new File(videosDir);
        if (!videosFolder.exists()) {
            videosFolder.mkdirs();
        }
        // fileName is appended directly, so the directory string from MediaPaths must already end
        // with a separator.
        File mFile = new File(videosDir + fileName);
        try {
            URL mUrl = new URL(url);
            HttpURLConnection mConnection = (HttpURLConnection) mUrl.openConnection();
            // Only a read timeout is set; a read that stalls past 10 seconds throws, and the
            // download counts as failed.
            mConnection.setReadTimeout(10 * 1000);
            mConnection.setRequestMethod("GET");
            mConnection.setDoInput(true);
            mConnection.connect();
            // Any response code other than 200 counts as a failure.
            if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 文件总长度
                int mFileLength = mConnection.getContentLength();
                // 输入流
                InputStream mInputStream = mConnection.getInputStream();
                // 输出流
                FileOutputStream mOutputStream = new FileOutputStream(mFile);
                // 定义缓存
                byte[] buf = new byte[1024];
                // 下载总长度
                int downLoadFileSize = 0;
                // 当前进度
                int curProgress = -1;
                int i;
                try {
                    while ((i = mInputStream.read(buf)) != -1) {
                        // For example, 51,200 of 204,800 bytes gives (int)(100.0 × 51200 / 204800)
                        // = 25; the 100.0 keeps the division in floating point so that small
                        // ratios are not truncated to 0 before scaling.
                        downLoadFileSize += i;
                        // 计算当前进度
                        int progress = (int) (100.0 * downLoadFileSize / mFileLength);
                        mOutputStream.write(buf, 0, i);
                        // The lock is the service instance, which is shared by every download
                        // thread and by the completion block below.
                        synchronized (this) {
                            // The notification updates only when the whole percent changes, at
                            // most about 101 times per file, and not when no length was reported.
                            if (mFileLength > 0 && curProgress != progress) {
                                updateProgressNotification(id, title, progress + "%");
                                curProgress = progress;
                            }
                        }
                    }
                    mOutputStream.flush();
                    mOutputStream.close();
                    mInputStream.close();
                    // Completion is found at the end of the stream, with all the reported bytes or
                    // with no length reported; then the status is reset and the progress
                    // notification removed. A shorter stream is a failure.
                    status = mFileLength < 0 || downLoadFileSize == mFileLength;
                    synchronized (this) {
                        if (status) {
                            // The reset, the -1 status, the static progress and the notification
                            // removal run under the same lock as progress updates, so another
                            // thread's update does not interleave with them.
                            VideoQueries.resetDownloadStatus(id);
                            VideoStatusModel mModel = VideoQueries.findStatus(id);
                            mModel.setDownloadStatus(-1L);
                            DownloadService.progress = -1;
                            mModel.save();
                            notificationManager.cancel((int) id);
                        }
                    }
                } catch (Exception e) {
                    status = false;
                }
            } else {
                status = false;
            }
        } catch (Exception e) {
            status = false;
        }
        return status ? mFile : null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadQueue = new ArrayList<>();
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new Notification.Builder(this);
        notificationBuilder
                .setSmallIcon(R.drawable.icon_55_2x)
                .setOngoing(true)
                .setAutoCancel(true);

        // Before API 26 the service runs without a foreground notification.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundNotification();
        }
    }

    @RequiresApi(api = 26)
    private void startForegroundNotification() {
        // Creating a channel whose id already exists does not add a second channel, so this method
        // can run again on each start command.
        String CHANNEL_ONE_ID = "id";
        String CHANNEL_ONE_Name = "name";
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_Name, NotificationManager.IMPORTANCE_LOW);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);

        Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID).build();
        // The foreground notification uses the fixed id 3, while progress notifications use the
        // video id cast to int.
        startForeground(3, notification);
    }

    private void updateProgressNotification(long id, String title, String content) {
        notificationBuilder
                .setContentTitle(title)
                .setContentText(content);
        // The long id is cast to int for the notification id, so updates and cancels must use the
        // same cast to address the same notification.
        notificationManager.notify((int) id, notificationBuilder.build());
    }
    private boolean isInQueue(long id) {
        for (int i =0; i < downloadQueue.size(); i++) {
            // An entry is removed when its download has finished or failed.
            if (Long.parseLong(downloadQueue.get(i).get("ID").toString()) == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Any exception while reading the extras or the video, including one from the lookup,
            // ends in the catch below with a generic error toast.
            final long id = intent.getLongExtra("ID", 0);
            final String url = intent.getStringExtra("URL");
            final String title;
            final String fileName;
            VideoModel model = VideoQueries.findVideo(id, this.getApplicationContext());
            title = model.getTitle();
            // The second argument is true only when the video's sign equals 8.
            fileName = MediaPaths.buildPathSuffix(model.getTitleUpload(), model.getSign() == 8);
            if (!isInQueue(id)) {
                HashMap<String, Object> mTask = new HashMap<>();
                mTask.put("ID", id);
                downloadQueue.add(mTask);
                ToastUtil.showToast(this, "“" + title + "” 正在下载~");
                // The 0% notification appears at once, before the worker thread makes its first
                // read.
                updateProgressNotification(id, title, "0%");
                final Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // downloadFile returns null on any failure.
                        final boolean failed = downloadFile(id, title, url, fileName) == null;
                        // The queue and the toast are handled on the main thread, as in onStartCommand.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Removal goes by the same map instance, so only this download's
                                // entry is dropped, and stopSelf runs once no download remains.
                                downloadQueue.remove(mTask);
                                if (downloadQueue.isEmpty()) {
                                    stopSelf();
                                }
                                if (failed) {
                                    // This removes the progress notification that a failed
                                    // download leaves at its last percentage.
                                    notificationManager.cancel((int) id);
                                    ToastUtil.showToast(DownloadService.this, "“" + title + "” 下载失败");
                                }
                            }
                        });
                    }
                };
                thread.start();
            } else {
                ToastUtil.showToast(this, "“" + title + "” 已在下载队列中~");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            ToastUtil.showToast(this, "下载遇到错误");
        }

        // The foreground call is repeated on every start command, whether the download was queued,
        // rejected as a duplicate or failed to start.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundNotification();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
