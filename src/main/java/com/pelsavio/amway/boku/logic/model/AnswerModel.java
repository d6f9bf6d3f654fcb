/*
 * Plain holder for an ad activity reply: an int result code and a nested DataBean with a link url,
 * a picture url, an isWindow flag, a proportion and an id. Everything is set and read through
 * getters and setters. The outer toString concatenates data, so it prints the DataBean's own
 * toString, or the text null when data is unset.
 */
package com.pelsavio.amway.boku.logic.model;

/**
 * 应答广告活动对象
 */
public class AnswerModel {

    /**
     * The code is stored as received and never checked here. ResultChecker treats 1 in a JSON
     * reply's result field as success.
     */
    private int result;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public int getResult() {
        return result;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "AnswerModel{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested class, so an instance can be created on its own and attached with setData.
     */
    public static class DataBean {

        private String url;
        private String picUrl;
        /**
         * isWindow is an int, not a boolean, and no range is enforced. Any value the reply carries
         * passes through unchanged.
         */
        private int isWindow;
        private double proportion;
        private int id;

        public int getId() {
            return id;
        }

        public int getIsWindow() {
            return isWindow;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public double getProportion() {
            return proportion;
        }

        public String getUrl() {
            return url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsWindow(int isWindow) {
            this.isWindow = isWindow;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setProportion(double proportion) {
            this.proportion = proportion;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "url='" + url + '\'' +
                    ", picUrl='" + picUrl + '\'' +
                    ", isWindow=" + isWindow +
                    ", proportion=" + proportion +
                    ", id=" + id +
                    '}';
        }
    }
}
