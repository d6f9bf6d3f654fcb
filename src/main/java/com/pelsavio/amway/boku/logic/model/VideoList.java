package com.pelsavio.amway.boku.logic.model;

import java.util.List;

/**
 * 视频同步解析结果 (navigation and videos, or the error code of a failed sync).
 */
public class VideoList {

    private boolean result = true;
    private String errorCode;
    private List<NavModel> navList;
    private List<VideoModel> videoList;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setNavList(List<NavModel> navList) {
        this.navList = navList;
    }

    public void setVideoList(List<VideoModel> videoList) {
        this.videoList = videoList;
    }
}
