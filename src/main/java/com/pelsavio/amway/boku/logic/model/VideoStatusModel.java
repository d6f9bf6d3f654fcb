package com.pelsavio.amway.boku.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * 视频本地状态: download state (0 none, -1 done, -2 downloading, -3 paused), chosen quality,
 * play/download dates. One row per video.
 */
@Table(name = "t_video_status")
public class VideoStatusModel extends Model implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "videoId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private long videoId;
    @Column(name = "downloadStatus")
    private long downloadStatus;
    @Column(name = "downloadType")
    private int downloadType;
    @Column(name = "downloadDate")
    private long downloadDate;
    @Column(name = "downId")
    private long downId;
    @Column(name = "playType")
    private int playType;       // 1 标清, 2 高清, 3 超清
    @Column(name = "playDate")
    private long playDate;
    // null: no favourite waiting; 0: a favourite not yet queued for upload
    @Column(name = "favStatus")
    private Integer favStatus;
    @Column(name = "favDate")
    private long favDate;

    public VideoStatusModel() {
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(long downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setDownloadDate(long downloadDate) {
        this.downloadDate = downloadDate;
    }

    public long getDownId() {
        return downId;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setPlayDate(long playDate) {
        this.playDate = playDate;
    }

    public void setFavStatus(int favStatus) {
        this.favStatus = favStatus;
    }

    public long getFavDate() {
        return favDate;
    }
}
