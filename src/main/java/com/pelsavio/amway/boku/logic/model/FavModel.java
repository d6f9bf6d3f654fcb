/*
 * ActiveAndroid row of the t_fav table holding one favourite video record: a video id, an ada, an
 * int operation type and a local time. All are plain fields with getters and setters.
 */
package com.pelsavio.amway.boku.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 收藏视频列表
 */
@Table(name = "t_fav")
public class FavModel extends Model {

    /**
     * Java field names differ from column names here: video_id maps to videoId, ada to favAda and
     * local_time to fav_time. Queries written against this table must use the column names.
     */
    @Column(name = "videoId")
    private String video_id;
    @Column(name = "favAda")
    private String ada;    //特夹酱crp
    @Column(name = "operation_type")
    private int operation_type;
    /**
     * The time is kept as a string, so any ordering on fav_time compares text, not numbers.
     */
    @Column(name = "fav_time")
    private String local_time;

    public String getAda() {
        return ada;
    }

    public String getLocal_time() {
        return local_time;
    }

    public int getOperation_type() {
        return operation_type;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public void setLocal_time(String local_time) {
        this.local_time = local_time;
    }

    public void setOperation_type(int operation_type) {
        this.operation_type = operation_type;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    @Override
    public String toString() {
        return "FavModel{" +
                "video_id='" + video_id + '\'' +
                ", ada='" + ada + '\'' +
                ", operation_type=" + operation_type +
                ", local_time='" + local_time + '\'' +
                '}';
    }
}
