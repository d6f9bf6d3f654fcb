package com.pelsavio.amway.boku.logic.model;

import java.util.List;

/**
 * 目录同步结果: {"result":1,"data":{"firstNavigationList":[..],"secondNavigationList":[..],
 * "thirdNavigationList":[..],"video":[..]}}
 */
public class Models {

    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<NavModel> firstNavigationList;
        private List<NavModel> secondNavigationList;
        private List<NavModel> thirdNavigationList;
        private List<VideoModel> video;

        public List<NavModel> getFirstNavigationList() {
            return firstNavigationList;
        }

        public List<NavModel> getSecondNavigationList() {
            return secondNavigationList;
        }

        public List<NavModel> getThirdNavigationList() {
            return thirdNavigationList;
        }

        public List<VideoModel> getVideo() {
            return video;
        }
    }
}
