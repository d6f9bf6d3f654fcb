/*
 * Turns a JSON response string into a VideoList and, on success, also saves every navigation entry
 * and every video it reads through ActiveAndroid. The response's result field decides between an
 * error-only VideoList and one filled from the data object. Each of the navigation and video
 * arrays is written in its own database transaction, so a failure partway through one array rolls
 * that array back. Any exception raised during the parse is swallowed and reported to the caller
 * as a null return, just as an empty input is.
 */
package com.pelsavio.amway.boku.logic.parse;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.VideoList;
import com.pelsavio.amway.boku.logic.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频列表Json对象转换对象
 */
public class VideoParser {
    /**
     * 解析视频列表数据, 并保存导航与视频到数据库
     * @param result
     * @param isExistDBData 本地是否存在影片数据
     *                      存在的话, 视频状态默认为未点
     *                      不存在的话, 视频状态默认为已点
     *                      type=1 的通知始终为已点
     * @return
     */
    public static VideoList parse(String result, boolean isExistDBData){
        // Prints the raw response to standard output before any check, so a malformed body is
        // logged too.
        System.out.println("结果：" + result);
        VideoList model = null;
        // A null or empty string skips all parsing, and the method returns null.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject root = new JSONObject(result);
                // optInt yields 0 when result is missing or not numeric, so such responses go to
                // the failure branch; optString gives an empty errorCode if that key is absent.
                if (root.optInt("result") != 1) {//1表示成功
                    model = new VideoList();
                    model.setResult(false);
                    model.setErrorCode(root.optString("errorCode"));//errorCode表示错误信息
                } else {//是成功了
                    model = new VideoList();
                    JSONObject data = root.optJSONObject("data");//获取得到data这样一个对象
                    // Without a data object, the returned VideoList carries neither list and
                    // nothing is written to the database.
                    if (data != null){//存在时
                        JSONArray navJa = data.optJSONArray("navigation");//导航列表
                        if (navJa != null) {//if data中有这个
                            List<NavModel> navModels = new ArrayList<>();
                            // Rows saved inside this loop are committed only if
                            // setTransactionSuccessful is reached; an exception before that point
                            // makes endTransaction in the finally block roll them back, and the
                            // outer catch then returns null.
                            ActiveAndroid.beginTransaction();
                            try {
                                int len = navJa.length();
                                for (int i = 0; i < len; i++) {
                                    NavModel navModel = new NavModel();
                                    JSONObject obj = navJa.optJSONObject(i);
                                    navModel.setNavId(obj.optLong("id"));
                                    navModel.setType(obj.optInt("type"));
                                    navModel.setTitle(obj.optString("title"));
                                    navModel.setValid(obj.optInt("valid"));
                                    navModel.setOrderId(obj.optInt("orderId"));
                                    navModels.add(navModel);
                                    // Each navigation is added to the returned list and saved as
                                    // it is built, so the list order matches the JSON array order.
                                    navModel.save();
                                }
                                model.setNavList(navModels);
                                ActiveAndroid.setTransactionSuccessful();
                            }finally {
                                ActiveAndroid.endTransaction();
                            }
                        }

                        // The video array is handled in a separate transaction, so navigation rows
                        // committed above stay saved even if this array fails later and the method
                        // returns null.
                        JSONArray videoJA = data.optJSONArray("video");
                        if (videoJA != null){//有影片
                            ActiveAndroid.beginTransaction();
                            try {
                                List<VideoModel> videoModels = new ArrayList<>();
                                int len = videoJA.length();
                                for(int i=0;i<len;i++){
                                    VideoModel videoModel = new VideoModel();
                                    JSONObject obj = videoJA.optJSONObject(i);
                                    videoModel.setVideoId(obj.optLong("id"));
                                    videoModel.setType(obj.optInt("type"));
                                    // The clicked default depends on the caller: when local video
                                    // data already exists, new videos start unclicked; on a first
                                    // load with no local data, every video starts clicked.
                                    if (isExistDBData){//影片数据存在
                                        videoModel.setClicked(false);//默认为未点
                                    }else {//不存在
                                        videoModel.setClicked(true);//默认为已点
                                    }
                                    // Type 1 overrides that default, so with isExistDBData true a
                                    // type 1 item ends up clicked while a type 2 item stays
                                    // unclicked.
                                    if (videoModel.getType() == 1){//是通知时
                                        videoModel.setClicked(true);//通知类型都是看过了的
                                    }
                                    videoModel.setTitleUpload(obj.optString("titleUpload"));
                                    videoModel.setrOrder(obj.optInt("rOrder"));
                                    videoModel.setrId(obj.optInt("rId"));
                                    videoModel.setcId(obj.optInt("cId"));
                                    videoModel.setcOrder(obj.optInt("cOrder"));
                                    videoModel.settId(obj.optInt("tId"));
                                    videoModel.settOrder(obj.optInt("tOrder"));
                                    videoModel.setTitle(obj.optString("title"));
                                    videoModel.setValid(obj.optInt("valid"));
                                    videoModel.setDetail(obj.optString("detail"));
                                    videoModel.setWebUrl(obj.optString("webUrl"));
                                    videoModel.setExpireDate(obj.optInt("expireDate"));
                                    videoModel.setShootDate(obj.optLong("shootDate"));
                                    videoModel.setIsVip(obj.optInt("isVip"));
                                    videoModel.setTags(obj.optString("tags"));
                                    videoModel.setPicDate(obj.optLong("picDate"));
                                    videoModel.setSign(obj.optInt("sign"));
                                    videoModels.add(videoModel);
                                    // Each video is saved as soon as all its fields are set, while
                                    // the transaction stays open until the loop ends.
                                    videoModel.save();
                                }
                                model.setVideoList(videoModels);
                                ActiveAndroid.setTransactionSuccessful();
                            }finally {
                                ActiveAndroid.endTransaction();
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Any exception, including JSON syntax errors, discards the partly built model, so
                // callers get either a complete result or null.
                model = null;
            }
        }
        return model;
    }
}
