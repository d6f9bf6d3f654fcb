/*
 * Reacts to DownloadManager broadcasts by looking up the download that changed, mapping its URI to
 * a video id through StorageHelper, and updating that video's stored download status. A success
 * marks the status -1 with the current time. A failure removes the download and resets the status
 * to 0. Both outcomes show a toast posted through a Handler, while paused, pending and running
 * states are only logged.
 */
package com.pelsavio.amway.boku.ui.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import com.pelsavio.amway.boku.logic.db.VideoDBUtil;
import com.pelsavio.amway.boku.logic.helper.StorageHelper;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.util.MyStringUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.log.LogUtil;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    /**
     * Created along with the receiver, so toasts are posted to the looper of the thread that
     * constructed it rather than run inline inside onReceive.
     */
    private Handler mHandler = new Handler();
    
    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtil.i("tag", "DownloadBroadcastReceiver STATUS_RUNNING");
        // If the intent lacks the download id extra, 0 is used and the query below filters on that
        // value.
        long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        LogUtil.e("tag", "onReceive downId=" + downId);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downId);
        
        final DownloadManager mDownloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = mDownloadManager.query(query);
        // Only the first row is read; a null cursor or an empty result leaves the method without
        // making any change.
        if(c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            final String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
            String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
            long videoId = StorageHelper.getVideoRemarkId(url);
            
            //根据videoId获取视频的下载状态
            final VideoStatusModel statusModel = VideoDBUtil.getStatus(videoId);
            LogUtil.e("tag", "onReceive downId22222=" + statusModel);
            // Downloads whose URI maps to no stored status record are ignored, so no toast is
            // shown and nothing is written for them.
            if(statusModel == null) {
                return;
            }
            
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    LogUtil.i("tag", "Down DownloadBroadcastReceiver STATUS_RUNNING");
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    LogUtil.i("tag", "Down DownloadBroadcastReceiver STATUS_SUCCESSFUL");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String meg = MyStringUtil.convert(context.getString(R.string.download_video_succ), title);
                            ToastUtil.showToast(context, meg);
                        }
                    });
                    //下载成功-1  
                    statusModel.setDownloadStatus((long)-1);
                    // Success stores status -1 together with the completion time in milliseconds.
                    statusModel.setDownloadDate(System.currentTimeMillis());
                    statusModel.save();
                    break;

                case DownloadManager.STATUS_FAILED:
                    LogUtil.i("tag", "Down DownloadBroadcastReceiver STATUS_FAILED");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							String meg = MyStringUtil.convert(context.getString(R.string.download_video_fail), title);
							ToastUtil.showToast(context, meg);
						}
					});
                    //下载失败
                    mDownloadManager.remove(downId);
                    //重置下载状态
                    statusModel.setDownloadStatus((long)0);
                    // The failed download is removed from DownloadManager before the status is
                    // reset to 0 and saved.
                    statusModel.save();
                    break;
            }
        }
    }

}
