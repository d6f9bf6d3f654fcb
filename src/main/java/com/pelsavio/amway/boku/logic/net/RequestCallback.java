/*
 * Listener that RequestHelper forwards network events to. Only onSuccess and onError must be
 * overridden; the other hooks are empty defaults.
 */
package com.pelsavio.amway.boku.logic.net;

/**
 * 服务端网络返回结果回调
 */
public abstract class RequestCallback<T> {

    public void onStarted() {

    }

    public void onLoading(long total, long current, boolean isDownloading) {

    }

    public abstract void onSuccess(T result);

    public abstract void onError(Throwable ex);

    public void onCancelled() {

    }

    public void onFinished() {

    }

    public void onWaiting() {

    }
}
