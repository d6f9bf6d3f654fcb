/*
 * Wraps ActiveAndroid queries over Playlist and PlaylistDetailList rows, matched by playlist_name
 * and video_id. The batch deletes take one string of names or ids joined by '|' and run one DELETE
 * per piece. Video order within a playlist is kept in video_sequence, which
 * batchUpdatePlaylistDetails rewrites and getPlaylistDetails sorts on.
 */
package com.pelsavio.amway.boku.logic.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.pelsavio.amway.boku.logic.model.Playlist;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;

import java.util.List;

/**
 * DB工具类
 */
public class PlaylistDBUtil {

	/**
	 * 获取所有播放列表
	 * @return
	 */
	public static List<Playlist> getPlaylists(){
		return new Select().from(Playlist.class).execute();
	}
	
	public static void batchDeletePlaylist(String playlistNames){
		if(playlistNames != null){
			// split takes a regex, so the pipe is escaped: "a|b" deletes the playlists a and b. A
			// null argument deletes nothing.
			String[] playlistName = playlistNames.split("\\|");
			for(int i=0; i<playlistName.length; i++){
				new Delete().from(Playlist.class).where("playlist_name = ?", playlistName[i]).execute();
			}
		}
	}
	
	/**
	 * 获取指定播放列表所有信息
	 * @param playlistName
	 * @return
	 */
	public static List<PlaylistDetailList> getPlaylistDetails(String playlistName){
		// The cast makes sequences sort as numbers, so "10" comes after "9".
		return new Select().from(PlaylistDetailList.class).where("playlist_name = ?", playlistName).orderBy("CAST(video_sequence AS INTEGER) ASC").execute();
	}
	
	public static void batchDeletePlaylistDetails(String videoIds){
		if(videoIds != null){
			String[] videoId = videoIds.split("\\|");
			// Each id is matched in every playlist, not only in one.
			for(int i=0; i<videoId.length; i++){
				new Delete().from(PlaylistDetailList.class).where("video_id = ?", videoId[i]).execute();
			}
		}
	}
	
	public static void batchUpdatePlaylistDetails(List<PlaylistDetailList> list){
		// Renumbers from 1 by list position, so the third element gets video_sequence 3.
		for(int i=0; i<list.size(); i++){
			new Update(PlaylistDetailList.class).set("video_sequence = ? ", i+1).where("video_id = ? AND playlist_name = ?", list.get(i).getVideo_id(), list.get(i).getPlaylist_name()).execute();
		}
	}
	
	public static void updatePlayMode(String playlistName, String playMode){
		// This filters on playlist_name, like the other queries here.
		new Update(Playlist.class).set("play_mode = ?", playMode).where("playlist_name = ?", playlistName).execute();
	}
}
