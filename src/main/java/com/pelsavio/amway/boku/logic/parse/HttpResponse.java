/*
 * Adapts RequestCallback with empty default hooks, so subclasses only need to implement onSuccess
 * and onError and may override the rest.
 */
package com.pelsavio.amway.boku.logic.parse;

import com.pelsavio.amway.boku.logic.net.RequestCallback;

public abstract class HttpResponse<T> extends RequestCallback<T> {
    public void onWaiting() {
    }

    public void onStarted() {
    }

    public void onLoading(long total, long current, boolean isDownloading) {
    }

    public abstract void onSuccess(T t);

    public abstract void onError(Throwable ex);

    public void onCancelled() {
    }

    public void onFinished() {
    }
}
