/*
 * Stand-in for OkGo's callback base (com.lzy.okgo), which no registry serves: written from the
 * app's callers (the maker's HttpCallBack extends it).
 */
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class AbsCallback<T> {

    /**
     * Turns the HTTP response into the result. Runs on the OkHttp thread; a throw is reported to
     * onFailure.
     */
    public abstract T convertResponse(Response response) throws Throwable;

    /** The converted result, on the main thread. */
    public abstract void onSuccess(T result);

    /** A failed request or conversion, on the main thread. */
    public abstract void onFailure(Throwable e);
}
