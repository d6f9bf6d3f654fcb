/*
 * Holder for live broadcast data on the settings page: an int result code and a nested DataBean
 * with an id, a title and a web url, all set and read through getters and setters.
 */
package com.pelsavio.amway.boku.logic.model;

/**
 * 设置页面直播数据对象
 */
public class OnLiveModel {


    /**
     * Stored as given; no value is checked or mapped here.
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
        return "OnLiveModel{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested class, so it can be built without an OnLiveModel and attached through setData.
     */
    public static class DataBean {

        private int id;
        private String title;
        private String weburl;

        public int getId() {
            return id;
        }


        public String getTitle() {
            return title;
        }


        public String getWeburl() {
            return weburl;
        }


        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWeburl(String weburl) {
            this.weburl = weburl;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", weburl='" + weburl + '\'' +
                    '}';
        }
    }
}
