/*
 * ActiveAndroid record of one video's download progress, kept in the download_info table. Each row
 * holds the current and total amounts, an int status and a download type. There is one row per
 * video id.
 */
package com.pelsavio.amway.boku.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * 视频下载进度信息model
 * 
 */
@Table(name = "download_info")
public class DownloadInfoModel extends Model implements Serializable {

	private static final long serialVersionUID = 5199714764213505751L;

	@Column(name = "current")
	private long current;
	@Column(name = "downloadtype")
	private int downloadType;  // 下载类型
	@Column(name = "status")
	private int status;
	@Column(name = "total")
	private long total;
	/**
	 * The unique constraint with REPLACE means that saving a record whose videoId already exists
	 * overwrites that row instead of adding a second one. Each video therefore keeps a single
	 * progress row.
	 */
	@Column(name = "videoId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	private long videoId;

	/**
	 * ActiveAndroid builds instances through this no-argument constructor when it loads rows.
	 */
	public DownloadInfoModel() {

	}

	/**
	 * Sets every column at once. Note the argument order: videoId, total, current, status,
	 * downloadType, so total comes before current.
	 */
	public DownloadInfoModel(long videoId, long total, long current, int status,
			int downloadType) {
		this.videoId = videoId;
		this.total = total;
		this.current = current;
		this.status = status;
		this.downloadType = downloadType;
	}

	public long getCurrent() {
		return current;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public int getStatus() {
		return status;
	}

	public long getTotal() {
		return total;
	}

	public long getVideoId() {
		return videoId;
	}

	public void setCurrent(long current) {
		this.current = current;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}

}
