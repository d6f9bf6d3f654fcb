/*
 * ActiveAndroid row of the t_playlistdetail table describing one video in a playlist. It holds
 * mac_url, ada, the playlist name, the video's name, id, format and sequence, an int operation
 * type, local and server times, and an isdelete flag. It links to a Playlist only through shared
 * text values such as mac_url, ada and playlist_name; nothing here enforces that link. Two more
 * flags, checked and visible, live only in memory for list selection.
 */
package com.pelsavio.amway.boku.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * 播放列表视频详情
 */
@Table(name = "t_playlistdetail")
public class PlaylistDetailList extends Model implements Serializable {

    @Column(name = "mac_url")
    private String mac_url;
    @Column(name = "ada")
    private String ada;
    @Column(name = "playlist_name")
    private String playlist_name;
    @Column(name = "video_name")
    private String video_name;
    @Column(name = "video_id")
    private String video_id;
    @Column(name = "video_format")
    private String video_format;
    /**
     * A string, so sorting by video_sequence compares text: "10" comes before "2".
     */
    @Column(name = "video_sequence")
    private String video_sequence;
    /**
     * operation_type and isdelete are separate int columns. Nothing here ties them together or
     * limits their values.
     */
    @Column(name = "operation_type")
    private int operation_type;
    @Column(name = "local_time")
    private String local_time;
    @Column(name = "server_time")
    private String server_time;
    /**
     * Stored in the table, unlike the two flags below.
     */
    @Column(name = "isdelete")
    private int isdelete;
    private boolean checked;
    /**
     * Like checked, visible is not a column and is false on every load.
     */
    private boolean visible;  //默认不可见

    public String getAda() {
        return ada;
    }

    public int getIsdelete() {
        return isdelete;
    }

    public String getLocal_time() {
        return local_time;
    }

    public String getMac_url() {
        return mac_url;
    }

    public int getOperation_type() {
        return operation_type;
    }

    public String getPlaylist_name() {
        return playlist_name;
    }

    public String getServer_time() {
        return server_time;
    }

    public String getVideo_format() {
        return video_format;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public String getVideo_sequence() {
        return video_sequence;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public void setLocal_time(String local_time) {
        this.local_time = local_time;
    }

    public void setMac_url(String mac_url) {
        this.mac_url = mac_url;
    }

    public void setOperation_type(int operation_type) {
        this.operation_type = operation_type;
    }

    public void setPlaylist_name(String playlist_name) {
        this.playlist_name = playlist_name;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setVideo_format(String video_format) {
        this.video_format = video_format;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public void setVideo_sequence(String video_sequence) {
        this.video_sequence = video_sequence;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        // Prints every field, including the unsaved checked and visible flags, so a logged row
        // also shows its in-memory selection state.
        return "PlaylistDetailList{" +
                "mac_url='" + mac_url + '\'' +
                ", ada='" + ada + '\'' +
                ", playlist_name='" + playlist_name + '\'' +
                ", video_name='" + video_name + '\'' +
                ", video_id='" + video_id + '\'' +
                ", video_format='" + video_format + '\'' +
                ", video_sequence='" + video_sequence + '\'' +
                ", operation_type=" + operation_type +
                ", local_time='" + local_time + '\'' +
                ", server_time='" + server_time + '\'' +
                ", isdelete=" + isdelete +
                ", checked=" + checked +
                ", visible=" + visible +
                '}';
    }
}
