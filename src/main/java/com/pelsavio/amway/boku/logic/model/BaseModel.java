package com.pelsavio.amway.boku.logic.model;

/**
 * 服务器应答的共同父类 (FavVideolListResponse, PlaylistDetailListResponse).
 */
public class BaseModel {
}
