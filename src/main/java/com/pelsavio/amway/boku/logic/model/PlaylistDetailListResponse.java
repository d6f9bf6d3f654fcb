/*
 * Response wrapper, extending BaseModel, that carries the playlist detail rows as a LinkedList.
 * The getter and setter keep that concrete type rather than a general List.
 */
package com.pelsavio.amway.boku.logic.model;

import java.util.LinkedList;

public class PlaylistDetailListResponse extends BaseModel {


    private LinkedList<PlaylistDetailList> playlistDetailList;

    public LinkedList<PlaylistDetailList> getPlaylistDetailList() {
        return playlistDetailList;
    }

    public void setPlaylistDetailList(LinkedList<PlaylistDetailList> playlistDetailList) {
        this.playlistDetailList = playlistDetailList;
    }
}
