/*
 * Plain holder for one search history entry: mac url, ada, keyword, and server and local times.
 * Each is a string with its own getter and setter, and there are no persistence annotations.
 */
package com.pelsavio.amway.boku.logic.model;

/**
 * 搜索历史记录列表实体
 */
public class SearchRecords {

    private String macurl;    //宝可匣子的mac地址
    private String ada;       //特夹酱CPR
    private String keyword;   //搜索的关键字
    /**
     * Both times are strings even though they hold millisecond counts, so callers must convert
     * them before any arithmetic or numeric comparison.
     */
    private String servertime; //搜索的毫秒数
    private String localtime; //搜索的毫秒数

    public String getAda() {
        return ada;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLocaltime() {
        return localtime;
    }

    public String getMacurl() {
        return macurl;
    }

    public String getServertime() {
        return servertime;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLocaltime(String localtime) {
        this.localtime = localtime;
    }

    public void setMacurl(String macurl) {
        this.macurl = macurl;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }
}
