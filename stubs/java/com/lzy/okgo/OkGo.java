/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry serves: written from the app's callers.
 * Only what the app calls: OkGo.<T>post(url).params(...).execute(callback), a real form POST
 * through OkHttp.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static OkHttpClient client;

    /**
     * The one client every request shares. It is made on first use, so it picks up the JVM's
     * proxy and trust settings as they are then.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
