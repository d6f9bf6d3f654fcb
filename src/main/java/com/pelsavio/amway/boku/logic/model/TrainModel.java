package com.pelsavio.amway.boku.logic.model;

import java.util.List;

/**
 * 培训/刷新视频列表: {"videoList":[..]}
 */
public class TrainModel {

    private List<VideoModel> videoList;

    public List<VideoModel> getVideoList() {
        return videoList;
    }
}
