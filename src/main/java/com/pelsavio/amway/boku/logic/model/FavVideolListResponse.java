/*
 * Response wrapper, extending BaseModel, that carries a list of FavModel records. Its getter and
 * setter drop the word Model from the field name favorRecordsModelList.
 */
package com.pelsavio.amway.boku.logic.model;

import java.util.List;

public class FavVideolListResponse extends BaseModel {

    private List<FavModel> favorRecordsModelList;

    public List<FavModel> getFavorRecordsList() {
        return favorRecordsModelList;
    }

    public void setFavorRecordsList(List<FavModel> favorRecordsModelList) {
        this.favorRecordsModelList = favorRecordsModelList;
    }
}
