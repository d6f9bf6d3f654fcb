package com.pelsavio.amway.boku.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Update;

/**
 * 视频统计 (play/search/download counts from the statistics sync), one row per video.
 */
@Table(name = "t_video_statics")
public class VideoStaticsModel extends Model {

    @Column(name = "videoId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private long videoId;
    @Column(name = "searchCount")
    private int searchCount;
    @Column(name = "playCount")
    private int playCount;
    @Column(name = "downloadCount")
    private int downloadCount;

    public VideoStaticsModel() {
    }

    /**
     * Binds these counts to the given local video: the video's searchCount column (which orders
     * the hot-search list) takes the new value, and this row is returned for saving.
     */
    public VideoStaticsModel convert(VideoModel video) {
        new Update(VideoModel.class).set("searchCount = ?", searchCount)
                .where("videoId = ?", video.getVideoId()).execute();
        return this;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }
}
