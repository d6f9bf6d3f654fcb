package com.pelsavio.amway.boku.logic.bean;

import com.activeandroid.annotation.Table;
import com.pelsavio.amway.boku.logic.model.Playlist;

/**
 * 我的播放列表: the same row as {@link Playlist}, in the same table.
 */
@Table(name = "t_playlist")
public class PlaylistListEntity extends Playlist {
}
