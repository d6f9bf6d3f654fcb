package com.pelsavio.amway.boku.logic.bean;

import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;

import java.util.List;

/**
 * 首页分类块: a category with the videos shown under it.
 */
public class HomeContentVideoInfo {

    private NavModel navModel;
    private List<VideoModel> videoModelList;

    public NavModel getNavModel() {
        return navModel;
    }

    public void setNavModel(NavModel navModel) {
        this.navModel = navModel;
    }

    public List<VideoModel> getVideoModelList() {
        return videoModelList;
    }

    public void setVideoModelList(List<VideoModel> videoModelList) {
        this.videoModelList = videoModelList;
    }
}
