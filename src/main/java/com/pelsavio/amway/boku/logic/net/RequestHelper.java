package com.pelsavio.amway.boku.logic.net;

import java.io.File;
import java.util.Map;

import com.calneren.android.utils.log.LogUtil;

import org.b.c_2;
import org.b.f.f_2;

/**
 * Static helpers that adapt the dispatcher's callbacks onto a RequestCallback. Each returns the
 * handle from c_2.d() so the caller can cancel the request.
 */
public class RequestHelper {

	/**
	 * 向服务端发送get请求
	 */
	public static <T> org.b.b.a_2.b get(String method, Map<String, String> params, final RequestCallback<T> callback) {
		f_2 request = new f_2(method);
		// requestUrl exists only for the log line. The parameters reach the request through
		// request.b. Example: method "m" with {a=1} builds "m?a=1&" and logs "m?a=1".
		String requestUrl = method + "?";
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				request.b(entry.getKey(), entry.getValue());
				requestUrl += entry.getKey() + "=" + entry.getValue() + "&";
			}
		}
		// Dropping the last character removes the trailing "&". With null or empty params it
		// removes the lone "?", so only the method is logged.
		LogUtil.info(requestUrl.substring(0, requestUrl.length() - 1));
		org.b.b.a_2.b cancelable = c_2.d().a(request, new org.b.b.a_2.d<String>() {

			@Override
			public void a(org.b.b.a_2.c cancelledException) {
				callback.onCancelled();
				LogUtil.info("Get----onError：" + cancelledException.toString());
			}

			@Override
			public void a(Throwable ex, boolean isOnCallback) {
				callback.onError(ex);
				LogUtil.info("Get----onError：" + ex.toString());
			}

			@Override
			public void a() {
				callback.onFinished();
			}

			@Override
			public void a(String result) {
				// This cast is unchecked because T is erased. The payload is a String, so a
				// callback typed with anything else fails where the caller uses the value.
				callback.onSuccess((T) result);
				LogUtil.info("Get----onSuccess：" + result);
			}

		});
		return cancelable;
	}

	/**
	 * 向服务端发送Post请求
	 */
	public static <T> org.b.b.a_2.b post(String method, Map<String, String> params, final RequestCallback<T> callback) {
		f_2 request = new f_2(method);
		String requestUrl = method + "?";
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The POST path adds parameters with request.a and an Object value, not request.b
				// as get does.
				request.a(entry.getKey(), (Object) entry.getValue());
				requestUrl += entry.getKey() + "=" + entry.getValue() + "&";
			}
		}
		LogUtil.info(requestUrl.substring(0, requestUrl.length() - 1));
		// POST is dispatched through b, where GET and downloads go through a.
		org.b.b.a_2.b cancelable = c_2.d().b(request, new org.b.b.a_2.d<String>() {

			@Override
			public void a(org.b.b.a_2.c cancelledException) {
				callback.onCancelled();
				LogUtil.info("Post----onCancelled");
			}

			@Override
			public void a(Throwable ex, boolean isOnCallback) {
				callback.onError(ex);
				LogUtil.info("Post----onError：" + ex.toString());
			}

			@Override
			public void a() {
				callback.onFinished();
				LogUtil.info("Post----onFinished");
			}

			@Override
			public void a(String result) {
				callback.onSuccess((T) result);
				LogUtil.info("Post----onSuccess：" + result);
			}

		});
		return cancelable;
	}

	/**
	 * 向服务端发送下载文件请求
	 */
	public static <T> org.b.b.a_2.b downloadFile(String method, Map<String, String> params,
			String saveFilePath, final RequestCallback<T> callback) {
		// Download parameters are added to the request but, unlike get and post, are not written
		// to the log.
		f_2 request = new f_2(method);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				request.b(entry.getKey(), entry.getValue());
			}
		}
		LogUtil.info("DownLoadFile----url = " + method);
		request.a(10000);
		request.a(true);
		request.b(false);
		request.a(new org.b.b.a.c(
				2, true));
		request.a(10000);
		// A save path is applied only when it is non-null and not just whitespace. Otherwise the
		// request keeps its own default.
		if (saveFilePath != null && saveFilePath.trim().length() > 0) {
			request.b(saveFilePath);
			LogUtil.info(saveFilePath);
		}
		org.b.b.a_2.b cancelable = c_2.d().a(request, new org.b.b.a_2.f<File>() {

			@Override
			public void a(org.b.b.a_2.c cancelledException) {
				callback.onCancelled();
				LogUtil.info("Get----onCancelled: " + cancelledException.toString());
			}

			@Override
			public void a(Throwable ex, boolean isOnCallback) {
				callback.onError(ex);
				LogUtil.info("DownLoadFile----onError：" + ex.toString());
			}

			@Override
			public void a() {
				callback.onFinished();
			}

			@Override
			public void a(long total, long current, boolean isDownloading) {
				callback.onLoading(total, current, isDownloading);
				LogUtil.info("DownLoadFile----onLoading : total current isDownloading "
						+ total + "   " + current + "   " + isDownloading);
			}

			@Override
			public void c() {
				callback.onStarted();
				LogUtil.info("DownLoadFile----onStarted");
			}

			@Override
			public void a(File result) {
				// The payload here is a File, so T must accept a File.
				callback.onSuccess((T) result);
				LogUtil.info("DownLoadFile----onSuccess");
			}

			@Override
			public void b() {
				callback.onWaiting();
				LogUtil.info("DownLoadFile----onWaiting");
			}
		});
		return cancelable;
	}

}
