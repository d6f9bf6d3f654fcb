/*
 * ActiveAndroid row of the t_playlist table for a playlist. Five fields are table columns:
 * mac_url, ada, playlist_name, play_mode and list_sequence. The rest hold operation and time data,
 * plus list selection state, only in memory. Serializable lets an instance be passed as one
 * object.
 */
package com.pelsavio.amway.boku.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * 我的播放列表
 */
@Table(name = "t_playlist")
public class Playlist extends Model implements Serializable {

    @Column(name = "mac_url")
    private String mac_url;

    @Column(name = "ada")
    private String ada;

    @Column(name = "playlist_name")
    private String playlist_name;
    @Column(name = "play_mode")
    private String play_mode;

    /**
     * Both play_mode and list_sequence are strings, so ordering by list_sequence compares text:
     * "10" sorts before "9".
     */
    @Column(name = "list_sequence")
    private String list_sequence;

    private int operation_type;
    private String local_time;
    private String server_time;
    private boolean checked;   //是否勾选
    private boolean visible;   //默认不可见

    public String getAda() {
        return ada;
    }

    public String getList_sequence() {
        return list_sequence;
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

    public String getPlay_mode() {
        return play_mode;
    }

    public String getPlaylist_name() {
        return playlist_name;
    }

    public String getServer_time() {
        return server_time;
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

    public void setList_sequence(String list_sequence) {
        this.list_sequence = list_sequence;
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

    public void setPlay_mode(String play_mode) {
        this.play_mode = play_mode;
    }

    public void setPlaylist_name(String playlist_name) {
        this.playlist_name = playlist_name;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
