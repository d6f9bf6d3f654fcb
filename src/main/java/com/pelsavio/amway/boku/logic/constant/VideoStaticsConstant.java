/*
 * Keys for the video statistics payload: the list key, video id, and the search, play and download
 * counts.
 */
package com.pelsavio.amway.boku.logic.constant;

public interface VideoStaticsConstant extends CommonConstant{

    String VIDEO_STATICS = "videoStatics";
    String VIDEO_ID = "videoId";
    /**搜索的数量*/
    String SEARCH_COUNT = "searchCount";
    String PLAY_COUNT = "playCount";
    /**下载统计的key*/
    String DOWNLOAD_COUNT = "downloadCount";
}
