package com.pelsavio.amway.boku.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;
import com.pelsavio.amway.boku.logic.constant.VideoDBConstant;

import java.io.Serializable;

/**
 * 导航菜单 (filled by Gson from the catalogue sync; parent_id 0 = top level).
 */
@Table(name = VideoDBConstant.T_NAV)
public class NavModel extends Model implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "navId", alternate = {"id"})
    @Column(name = "navId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private long navId;
    @Column(name = "parent_id")
    private int parent_id;
    @Column(name = "orderId")
    private int orderId;
    @Column(name = "title")
    private String title;
    @Column(name = "type")
    private int type;
    @Column(name = "valid")
    private int valid;
    @Column(name = "icon")
    private String icon;
    @Column(name = "is_scroll")
    private int is_scroll;

    public NavModel() {
    }

    public long getNavId() {
        return navId;
    }

    public void setNavId(long navId) {
        this.navId = navId;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public String getIcon() {
        return icon;
    }

    public int getIs_scroll() {
        return is_scroll;
    }

    public void setIs_scroll(int is_scroll) {
        this.is_scroll = is_scroll;
    }
}
