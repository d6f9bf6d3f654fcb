/*
 * Serializable holder for an app update record. It carries a download url, a version number and
 * description, a platform, an id, the isupdate and iswindow int flags, and long create and update
 * times. It has no logic: each field is read and written only through its own getter and setter.
 * Serializable lets a whole instance be passed or stored as one object.
 */
package com.pelsavio.amway.boku.logic.model;

import java.io.Serializable;

/**
 * app更新
 */
public class AppUpdateModel implements Serializable {
	
  private long createDate;
  private String downloadUrl;
  private int id;
  /**
   * Both flags are ints, not booleans, and neither has a range check.
   */
  private int isupdate;
  private int iswindow;
  private String platform;
  private long updateDate;
  /**
   * updateDete is a separate field from updateDate, with its own getter and setter. Setting one
   * leaves the other unchanged.
   */
  private long updateDete;
  private String versionDescription;
  private String versionNo;

  public long getCreateDate() {
    return createDate;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public int getId() {
    return id;
  }

  public int getIsupdate() {
    return isupdate;
  }

  public int getIswindow() {
    return iswindow;
  }

  public String getPlatform() {
    return platform;
  }

  public long getUpdateDate() {
    return updateDate;
  }

  public long getUpdateDete() {
    return updateDete;
  }

  public String getVersionDescription() {
    return versionDescription;
  }

  public String getVersionNo() {
    return versionNo;
  }

  public void setCreateDate(long createDate) {
    this.createDate = createDate;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setIsupdate(int isupdate) {
    this.isupdate = isupdate;
  }

  public void setIswindow(int iswindow) {
    this.iswindow = iswindow;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  public void setUpdateDate(long updateDate) {
    this.updateDate = updateDate;
  }

  public void setUpdateDete(long updateDete) {
    this.updateDete = updateDete;
  }

  public void setVersionDescription(String versionDescription) {
    this.versionDescription = versionDescription;
  }

  public void setVersionNo(String versionNo) {
    this.versionNo = versionNo;
  }
}
