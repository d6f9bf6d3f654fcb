package com.pelsavio.amway.boku.logic.http;

import com.pelsavio.amway.boku.logic.net.RequestHelper;

import java.util.HashMap;

/**
 * 向服务端发送Post请求（表单参数）
 */
public class HttpHelper {

    public static void post(String url, HashMap<String, String> params, HttpCallback<String> callback) {
        RequestHelper.post(url, params, callback);
    }
}
