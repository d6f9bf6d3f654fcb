package com.pelsavio.amway.boku.ui.event;

import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.ui.service.MusicService;

/**
 * Describes a play request aimed at a MusicService.ReceiverStatus. It holds either a video id with
 * a position and an optional offset, or only a boolean flag. The video itself is fetched on demand
 * from the ActiveAndroid VideoModel table and kept in cachedVideo.
 */
public class PlayRequestEvent {

    MusicService.ReceiverStatus service;
    int videoId;
    int offset;
    int position;
    boolean flag;
    VideoModel cachedVideo;

    public PlayRequestEvent(MusicService.ReceiverStatus service, int videoId, int position) {
        this.service = service;
        this.videoId = videoId;
        this.position = position;
    }

    public PlayRequestEvent(MusicService.ReceiverStatus service, int videoId, int offset, int position) {
        this.service = service;
        this.videoId = videoId;
        this.offset = offset;
        this.position = position;
    }

    /**
     * This form leaves videoId at 0, so getVideo always returns null for it.
     */
    public PlayRequestEvent(MusicService.ReceiverStatus service, boolean flag) {
        this.service = service;
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public int getOffset() {
        return offset;
    }

    public int getPosition() {
        return position;
    }

    public MusicService.ReceiverStatus getService() {
        return service;
    }

    /**
     * The cache counts only a non-null result: if loadVideo finds no row, each later call queries
     * the database again.
     */
    public VideoModel getVideo() {
        if (cachedVideo == null) {
            return loadVideo();
        }

        return cachedVideo;
    }

    public VideoModel loadVideo() {
        // A videoId of 0 means no video, so no query runs and null is returned.
        if (videoId != 0) {
            // If several rows share this videoId, RANDOM() ordering with executeSingle returns one
            // of them at random.
            cachedVideo = (VideoModel) new com.activeandroid.query.Select().from(VideoModel.class)
                    .where("videoId = ?", Integer.valueOf(videoId))
                    .orderBy("RANDOM()")
                    .executeSingle();
            return cachedVideo;
        }
        return null;
    }
}
