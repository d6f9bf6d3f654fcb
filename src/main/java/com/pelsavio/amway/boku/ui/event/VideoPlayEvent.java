package com.pelsavio.amway.boku.ui.event;

import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.ui.service.MusicService;

/**
 * Pairs a MusicService.ReceiverStatus with a VideoModel that is already loaded. Unlike
 * PlayRequestEvent, it does no database lookup. Both values are set only in the constructor.
 */
public class VideoPlayEvent {

    MusicService.ReceiverStatus service;

    private VideoModel video;

    public VideoPlayEvent(MusicService.ReceiverStatus service, VideoModel video) {
        this.service = service;
        this.video = video;
    }

    public MusicService.ReceiverStatus getService() {
        return service;
    }

    public VideoModel getVideo() {
        return video;
    }
}
