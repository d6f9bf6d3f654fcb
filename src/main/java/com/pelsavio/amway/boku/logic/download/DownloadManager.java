/*
 * Runs and tracks video downloads as a single shared instance, holding each download's cancel
 * handle keyed by its VideoStatusModel. On first creation it reloads the status rows still marked
 * -2 and restarts them through startAll. startDownload hands a callback to
 * RequestHelper.downloadFile; that callback writes status codes through VideoDBUtil, posts
 * DownloadInfoEvent on the bus and updates a notification keyed by the video id. A pause works by
 * order of calls: stopDownload(id, false) puts the id into pausedIds before cancelling, so
 * onCancelled can tell a pause (-3, with last sizes saved) from a plain stop (0).
 */
package com.pelsavio.amway.boku.logic.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.db.SettingDBUtil;
import com.pelsavio.amway.boku.logic.db.VideoDBUtil;
import com.pelsavio.amway.boku.logic.helper.StorageHelper;
import com.pelsavio.amway.boku.logic.model.DownloadInfoModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.parse.HttpResponse;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.DownloadInfoEvent;
import com.pelsavio.amway_boku.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.common.Callback;

public final class DownloadManager {
	/**
	 * Holds only the -2 rows loaded at construction; startAll walks this list, and later downloads
	 * are tracked in callbackMap instead.
	 */
	private List<VideoStatusModel> downloadInfoList = new ArrayList<VideoStatusModel>();
	/**
	 * Map from a video's status row to its running request's cancel handle; lookups by a freshly
	 * fetched status find the handle only if that object equals the key stored here.
	 */
	private final ConcurrentHashMap<VideoStatusModel, Callback.Cancelable> callbackMap = new ConcurrentHashMap<VideoStatusModel, Callback.Cancelable>();
	private static DownloadManager instance;
    private Context context;
    private NotificationManager manager;
    /** Videos paused from the download list; their cancel keeps them as paused (-3). */
    private final Set<Integer> pausedIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    private DownloadManager(Context context) {
        this.context = context;
        //初始化DownloadInfo
        downloadInfoList = new Select().from(VideoStatusModel.class).where("downloadStatus = -2").execute();
        if (manager == null) {
            // Fetched once; every callback uses it to show or cancel the notification for its
            // video id.
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The restart runs only when at least one -2 row exists, so an empty or null result starts
        // nothing.
        if(downloadInfoList != null && downloadInfoList.size()>0){
        	startAll(context);
        }
    }
    
    /**
     * 下载数据库保存的集合
     */
    public void startAll( Context context){
    	 //自动下载数据库中
        for(int i = 0 ; i < downloadInfoList.size();i++) {
        	// A status row whose video was deleted yields null and is skipped.
        	VideoModel model  = new Select().from(VideoModel.class).where("videoId = ?", downloadInfoList.get(i).getVideoId()).orderBy("RANDOM()").executeSingle();
        	if (model == null) {
        		continue;
        	}
        	// The URL depends on the status row's download type, and the target is the stored SD
        	// path plus a suffix built from the upload title and whether the video counts as
        	// special.
        	startDownload(StorageHelper.getVideoURL(model, downloadInfoList.get(i).getDownloadType()),
        			AppPrefs.getInstance(context).getVideoSdPath() + MediaPaths.buildPathSuffix(model.getTitleUpload(), MediaPaths.isSpecialVideo(model)),
        			model);
        }
        
    }

    /**
     * Only the context of the first call is kept; contexts passed on later calls are ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 开始下载
     */
    public synchronized void startDownload(String url,String filePath,final VideoModel model) {
    	 // Fetched before the request starts; its video id goes into every event and it becomes
    	 // the key in callbackMap.
    	 final VideoStatusModel statusModel = VideoDBUtil.getStatus(model);
    	 // Clears any pause mark left over from an earlier run, so this run's cancel counts as a
    	 // pause only if stopDownload marks it again.
    	 pausedIds.remove(model.getVideoId());
         final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
         // Kept in one-element arrays so the anonymous callback can update them; upTime starts at
         // the call time, so the first progress refresh comes about 3 seconds after start.
         final long[] upTime = {System.currentTimeMillis()};
         // Last sizes seen (total, current), kept with a paused download.
         final long[] sizes = {0, 0};
    	Callback.Cancelable cancelable = RequestHelper.downloadFile(url, null,filePath, new HttpResponse<File>() {

             @Override
             public void onSuccess(File result) {
                 // -1 marks the file as complete; onStarted writes -2 and onCancelled/onError
                 // write 0 (a pause from the list -3).
                 VideoDBUtil.saveDownloadStatus(model.getVideoId(), -1);
                 VideoDBUtil.saveDownloadDate(model.getVideoId());

                 // Of the four flags, the first is set only here, the second only by onError, the
                 // third only by onCancelled and the fourth only by onFinished.
                 BusHolder.getBus().post(new DownloadInfoEvent(statusModel.getVideoId(),0 ,0, true, false, false,false));

             }

             @Override
             public void onStarted() {
                 VideoDBUtil.saveDownloadStatus(model.getVideoId(), -2);
                 mBuilder
                         .setWhen(System.currentTimeMillis())
                         .setSmallIcon(R.drawable.icon_55_2x);
                 mBuilder
                         .setContentTitle(model.getTitle())
                         .setContentText("等待下载...")
                         .setTicker("开始下载");
                 Notification mNotification = mBuilder.build();
                 // Set on the built notification, so each rebuild below must set it again.
                 mNotification.flags = Notification.FLAG_ONGOING_EVENT;
                 // The builder's progress is set after build, so it shows in the next notification
                 // built from mBuilder.
                 mBuilder.setProgress(100, 1, false);
                 // The video id is the notification id, so each video has its own entry and
                 // onFinished can remove it by the same id.
                 manager.notify(model.getVideoId(), mNotification);
             }

             @Override
             public void onLoading(long total, long current, boolean isDownloading) {
                 // Stored on every tick, even between notification refreshes, so a pause saves the
                 // latest sizes.
                 sizes[0] = total;
                 sizes[1] = current;
                 BusHolder.getBus().post(new DownloadInfoEvent(statusModel.getVideoId(),total,current, false, false, false,false));

                 // 通知栏进度最多每3秒刷新一次
                 if (System.currentTimeMillis() - upTime[0] >= 3000) {
                     mBuilder.setProgress((int) total, (int) current, false);
                     // Keeps one decimal place by truncation: current 1234 of total 10000 gives
                     // 0.1234, then 123 / 10 = 12.3%.
                     double sub = ((double) current / (double) total);
                     sub = (int) (sub * 1000) / (double) 10;
                     mBuilder.setContentText("下载中..." + sub + "%").setContentTitle(model.getTitle());
                     Notification mNotification = mBuilder.build();
                     mNotification.flags = Notification.FLAG_ONGOING_EVENT;
                     manager.notify(model.getVideoId(), mNotification);
                     upTime[0] = System.currentTimeMillis();
                 }
             }

             @Override
             public void onCancelled() {
                 if (pausedIds.remove(model.getVideoId())) {
                     // Paused: the list keeps it (-3) and shows the progress saved here.
                     VideoDBUtil.saveDownloadStatus(model.getVideoId(), -3);
                     // Sizes are the last ones from onLoading, or 0 and 0 if no progress arrived
                     // before the pause.
                     new DownloadInfoModel(model.getVideoId(), sizes[0], sizes[1], -3, statusModel.getDownloadType()).save();
                 } else {
                     VideoDBUtil.saveDownloadStatus(model.getVideoId(), 0);
                 }
                 BusHolder.getBus().post(new DownloadInfoEvent(statusModel.getVideoId(),0 ,0, false, false, true,false));
             }

             @Override
             public void onFinished() {
                 BusHolder.getBus().post(new DownloadInfoEvent(statusModel.getVideoId(),0 ,0, false, false, false,true));

                 // Removes the notification shown by onStarted and onLoading.
                 manager.cancel(model.getVideoId());
             }

             @Override
             public void onError(Throwable ex) {
                 VideoDBUtil.saveDownloadStatus(model.getVideoId(), 0);

                 BusHolder.getBus().post(new DownloadInfoEvent(statusModel.getVideoId(),0 ,0, false, true, false,false));

             }
         });
       
   	 	// Stored only after the request is created; a second start for an equal status key
   	 	// replaces the earlier handle.
   	 	callbackMap.put(statusModel, cancelable);
    }

    /**
     * Starts or resumes one video's download, with the URL and file that startAll uses.
     */
    public void startDownload(VideoModel model) {
        // The video must already have a status row, since its download type picks the URL.
        VideoStatusModel status = VideoDBUtil.getStatus(model);
        startDownload(StorageHelper.getVideoURL(model, status.getDownloadType()),
                AppPrefs.getInstance(context).getVideoSdPath() + MediaPaths.buildPathSuffix(model.getTitleUpload(), MediaPaths.isSpecialVideo(model)),
                model);
    }

    /**
     * Stops the video's running download: a pause keeps it as paused, remove (a video taken off the
     * list) drops its handle and its status.
     */
    public void stopDownload(int videoId, boolean remove) {
        VideoStatusModel status = VideoDBUtil.getStatus(videoId);
        if (status != null) {
            // Only a download with a known handle is marked as paused; a removal is never marked,
            // so its cancel writes 0.
            if (!remove && callbackMap.containsKey(status)) {
                pausedIds.add(videoId);
            }
            stopDownload(status);
            if (remove) {
                // The handle is dropped only after cancel has been called on it.
                callbackMap.remove(status);
            }
        }
    }

    public void stopDownload(VideoStatusModel downloadInfo) {
        Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
        // An unknown status has no handle, and then nothing happens.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    public void stopAllDownload() {
        // Covers every download holding a cancel handle, whether restored at startup or started
        // later through startDownload.
        for (VideoStatusModel downloadInfo : callbackMap.keySet()) {
            // ConcurrentHashMap lets this loop run while other threads add or remove entries.
            Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }
}
