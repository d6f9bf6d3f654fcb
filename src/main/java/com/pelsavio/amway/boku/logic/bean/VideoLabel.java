package com.pelsavio.amway.boku.logic.bean;

import java.util.List;

/**
 * 我的标签查询结果: {"myLabelRecordsList":[{"label_str":".."}]}
 */
public class VideoLabel {

    private List<MyLabelRecordsListEntity> myLabelRecordsList;

    public List<MyLabelRecordsListEntity> getMyLabelRecordsList() {
        return myLabelRecordsList;
    }

    public static class MyLabelRecordsListEntity {

        private String label_str;

        public String getLabel_str() {
            return label_str;
        }
    }
}
