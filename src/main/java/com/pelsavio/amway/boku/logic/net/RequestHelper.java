/*
 * Wraps xUtils x.http() for GET, POST and file downloads. Each method copies a string map into
 * RequestParams, logs the request, and registers an xUtils callback that forwards each event to
 * the caller's RequestCallback and logs it. get and post deliver the response body as a String
 * cast unchecked to T; downloadFile delivers a File the same way. T must therefore match that
 * type, or the caller fails with ClassCastException where it first uses the result. Calls return
 * at once, and results arrive later through the callback.
 */
package com.pelsavio.amway.boku.logic.net;

import java.io.File;
import java.util.Map;

import com.calneren.android.utils.log.LogUtil;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Static helpers that adapt the dispatcher's callbacks onto a RequestCallback. Each returns the
 * handle from x.http() so the caller can cancel the request.
 */
public class RequestHelper {

	/**
	 * 向服务端发送get请求
	 */
	public static <T> Callback.Cancelable get(String method, Map<String, String> params, final RequestCallback<T> callback) {
		RequestParams request = new RequestParams(method);
		// requestUrl exists only for the log line. The parameters reach the request through
		// request.addQueryStringParameter. Example: method "m" with {a=1} builds "m?a=1&" and logs "m?a=1".
		String requestUrl = method + "?";
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				request.addQueryStringParameter(entry.getKey(), entry.getValue());
				requestUrl += entry.getKey() + "=" + entry.getValue() + "&";
			}
		}
		// substring drops the final character: the last "&" when there are parameters, or the "?"
		// when params is null or empty, so method "m" with no params logs "m".
		LogUtil.info(requestUrl.substring(0, requestUrl.length() - 1));
		Callback.Cancelable cancelable = x.http().get(request, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {
				callback.onCancelled();
				LogUtil.info("Get----onError：" + cancelledException.toString());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// isOnCallback is not passed on; RequestCallback.onError receives only the
				// Throwable.
				callback.onError(ex);
				LogUtil.info("Get----onError：" + ex.toString());
			}

			@Override
			public void onFinished() {
				callback.onFinished();
			}

			@Override
			public void onSuccess(String result) {
				// Unchecked cast: because of erasure nothing is checked here. A callback typed
				// other than String still receives the body and fails only where it uses the body
				// as T.
				callback.onSuccess((T) result);
				LogUtil.info("Get----onSuccess：" + result);
			}

		});
		return cancelable;
	}

	/**
	 * 向服务端发送Post请求
	 */
	public static <T> Callback.Cancelable post(String method, Map<String, String> params, final RequestCallback<T> callback) {
		// Same flow as get; it differs only in how parameters are attached and which x.http()
		// method sends the request.
		RequestParams request = new RequestParams(method);
		String requestUrl = method + "?";
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The POST path adds parameters with request.addParameter and an Object value, not
				// request.addQueryStringParameter as get does.
				request.addParameter(entry.getKey(), (Object) entry.getValue());
				requestUrl += entry.getKey() + "=" + entry.getValue() + "&";
			}
		}
		// Same trimming as in get: the trailing "&", or the "?" when there are no parameters, is
		// cut from the logged text.
		LogUtil.info(requestUrl.substring(0, requestUrl.length() - 1));
		// POST is dispatched through post, where GET and downloads go through get.
		Callback.Cancelable cancelable = x.http().post(request, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {
				callback.onCancelled();
				LogUtil.info("Post----onCancelled");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				callback.onError(ex);
				LogUtil.info("Post----onError：" + ex.toString());
			}

			@Override
			public void onFinished() {
				callback.onFinished();
				LogUtil.info("Post----onFinished");
			}

			@Override
			public void onSuccess(String result) {
				// Same unchecked cast as in get, so T should be String.
				callback.onSuccess((T) result);
				LogUtil.info("Post----onSuccess：" + result);
			}

		});
		return cancelable;
	}

	/**
	 * 向服务端发送下载文件请求
	 */
	public static <T> Callback.Cancelable downloadFile(String method, Map<String, String> params,
			String saveFilePath, final RequestCallback<T> callback) {
		// Unlike get and post, this path logs only the base address, not the parameters.
		RequestParams request = new RequestParams(method);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				request.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
		}
		LogUtil.info("DownLoadFile----url = " + method);
		// Connect timeout is given in milliseconds, so 10000 is ten seconds.
		request.setConnectTimeout(10000);
		// Auto resume lets a repeated download continue from a partial file. With auto rename off,
		// the file keeps the name given by saveFilePath instead of one taken from the response.
		request.setAutoResume(true);
		request.setAutoRename(false);
		// A new PriorityExecutor (pool size 2, FIFO order) is built on each call, so separate
		// downloads do not share its threads or queue.
		request.setExecutor(new PriorityExecutor(
				2, true));
		request.setConnectTimeout(10000);
		// A null or blank path skips setSaveFilePath and leaves the save location to xUtils. A
		// path of only spaces counts as blank because of trim.
		if (saveFilePath != null && saveFilePath.trim().length() > 0) {
			request.setSaveFilePath(saveFilePath);
			LogUtil.info(saveFilePath);
		}
		// Uses a ProgressCallback typed File, unlike the String callbacks above, so this path also
		// forwards onWaiting, onStarted and onLoading.
		Callback.Cancelable cancelable = x.http().get(request, new Callback.ProgressCallback<File>() {

			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {
				callback.onCancelled();
				LogUtil.info("Get----onCancelled: " + cancelledException.toString());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				callback.onError(ex);
				LogUtil.info("DownLoadFile----onError：" + ex.toString());
			}

			@Override
			public void onFinished() {
				callback.onFinished();
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// total, current and isDownloading pass through unchanged, and each progress event
				// writes one log line.
				callback.onLoading(total, current, isDownloading);
				LogUtil.info("DownLoadFile----onLoading : total current isDownloading "
						+ total + "   " + current + "   " + isDownloading);
			}

			@Override
			public void onStarted() {
				callback.onStarted();
				LogUtil.info("DownLoadFile----onStarted");
			}

			@Override
			public void onSuccess(File result) {
				// The downloaded File is cast unchecked to T, so callers should declare
				// RequestCallback<File>.
				callback.onSuccess((T) result);
				LogUtil.info("DownLoadFile----onSuccess");
			}

			@Override
			public void onWaiting() {
				callback.onWaiting();
				LogUtil.info("DownLoadFile----onWaiting");
			}
		});
		return cancelable;
	}

}
