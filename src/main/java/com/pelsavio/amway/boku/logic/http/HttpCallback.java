package com.pelsavio.amway.boku.logic.http;

import com.pelsavio.amway.boku.logic.net.RequestCallback;

/**
 * Request callback whose failure hook is named onFailure.
 */
public abstract class HttpCallback<T> extends RequestCallback<T> {

    public abstract void onFailure(Throwable error);

    @Override
    public void onError(Throwable ex) {
        onFailure(ex);
    }
}
