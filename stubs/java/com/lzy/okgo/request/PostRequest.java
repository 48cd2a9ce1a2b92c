/*
 * Stand-in for OkGo's PostRequest (com.lzy.okgo), which no registry serves: written from the
 * app's callers. The params are sent as an application/x-www-form-urlencoded body.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class PostRequest<T> {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    public PostRequest(String url) {
        this.url = url;
    }

    /**
     * Adds a form field. A null value sends no field.
     */
    public PostRequest<T> params(String key, String value) {
        if (value != null) {
            form.add(key, value);
        }
        return this;
    }

    public PostRequest<T> params(String key, int value) {
        form.add(key, String.valueOf(value));
        return this;
    }

    /**
     * Sends the request off the main thread. The callback converts the response on the OkHttp
     * thread; its result, or the failure, is delivered on the main thread.
     */
    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).post(form.build()).build();
        OkGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    T result = callback.convertResponse(response);
                    main.post(() -> callback.onSuccess(result));
                } catch (Throwable e) {
                    main.post(() -> callback.onFailure(e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
