package com.pelsavio.amway.boku.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;
import com.pelsavio.amway.boku.logic.constant.VideoDBConstant;

import java.io.Serializable;

/**
 * 视频 (filled by Gson from the catalogue sync and stored in the local DB; column names are the
 * ones the queries use).
 */
@Table(name = VideoDBConstant.T_VIDEO)
public class VideoModel extends Model implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "videoId", alternate = {"id"})
    @Column(name = "videoId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private int videoId;
    @Column(name = "title")
    private String title;
    @Column(name = "titleUpload")
    private String titleUpload;
    @Column(name = "type")
    private int type;
    @Column(name = "valid")
    private int valid;
    @Column(name = "detail")
    private String detail;
    @Column(name = "tags")
    private String tags;
    @Column(name = "webUrl")
    private String webUrl;
    @Column(name = "role")
    private String role;
    @Column(name = "shootDate")
    private long shootDate;
    @Column(name = "expireDate")
    private int expireDate;
    @Column(name = "picDate")
    private long picDate;
    @SerializedName(value = "createDate", alternate = {"create_date"})
    @Column(name = "createDate")
    private long createDate;
    @Column(name = "sign")
    private int sign;           // 8 = 音频; 1/2/4 = 标清/高清/超清
    @Column(name = "corner")
    private int corner;
    @Column(name = "isVip")
    private int isVip;
    @Column(name = "permission")
    private int permission;
    @Column(name = "cId")
    private int cId;
    @Column(name = "cOrder")
    private int cOrder;
    @Column(name = "rId")
    private int rId;
    @Column(name = "rOrder")
    private int rOrder;
    @Column(name = "tId")
    private int tId;
    @Column(name = "tOrder")
    private int tOrder;
    @Column(name = "a_order")
    private int a_order;
    @Column(name = "t_a_order")
    private int t_a_order;
    @Column(name = "recommend_order")
    private int recommend_order;
    @Column(name = "is_horizontal")
    private int is_horizontal;
    @Column(name = "has_exam")
    private int has_exam;
    @Column(name = "searchCount")
    private int searchCount;
    @Column(name = "clicked")
    private boolean clicked;

    // copied from the status row for the download list, not stored here
    private int downType;
    private int downloadStatus;

    public VideoModel() {
    }

    /**
     * A new status row for this video, not yet saved.
     */
    public VideoStatusModel convert() {
        VideoStatusModel status = new VideoStatusModel();
        status.setVideoId(videoId);
        return status;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = (int) videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUpload() {
        return titleUpload;
    }

    public void setTitleUpload(String titleUpload) {
        this.titleUpload = titleUpload;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public long getShootDate() {
        return shootDate;
    }

    public void setShootDate(long shootDate) {
        this.shootDate = shootDate;
    }

    public void setExpireDate(int expireDate) {
        this.expireDate = expireDate;
    }

    public long getPicDate() {
        return picDate;
    }

    public void setPicDate(long picDate) {
        this.picDate = picDate;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getCorner() {
        return corner;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getPermission() {
        return permission;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public void setcOrder(int cOrder) {
        this.cOrder = cOrder;
    }

    public void setrId(int rId) {
        this.rId = rId;
    }

    public void setrOrder(int rOrder) {
        this.rOrder = rOrder;
    }

    public int gettId() {
        return tId;
    }

    public void settId(int tId) {
        this.tId = tId;
    }

    public void settOrder(int tOrder) {
        this.tOrder = tOrder;
    }

    public int getIs_horizontal() {
        return is_horizontal;
    }

    public int getHas_exam() {
        return has_exam;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
