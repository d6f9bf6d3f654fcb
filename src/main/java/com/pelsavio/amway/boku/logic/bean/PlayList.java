package com.pelsavio.amway.boku.logic.bean;

import com.activeandroid.annotation.Table;
import com.pelsavio.amway.boku.logic.model.Playlist;

import java.util.List;

/**
 * 播放列表查询结果: {"playlistList":[..]}
 */
public class PlayList {

    private List<PlaylistListEntity> playlistList;

    public List<PlaylistListEntity> getPlaylistList() {
        return playlistList;
    }

    /** The same row as {@link Playlist}, in the same table. */
    @Table(name = "t_playlist")
    public static class PlaylistListEntity extends Playlist {
    }
}
