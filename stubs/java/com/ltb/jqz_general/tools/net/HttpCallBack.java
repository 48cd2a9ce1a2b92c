/*
 * Stand-in for HttpCallBack in the maker's library com.ltb.jqz_general, which no registry serves:
 * written from the app's callers. The callback every OkGo request of the app gets.
 */
package com.ltb.jqz_general.tools.net;

import com.google.gson.Gson;
import com.ltb.jqz_general.tools.net.entity.Entity;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the reply's JSON into the entity class it was built with. Code 200 goes to
 * onDataSuccess, any other code (or HTTP status) and any failed request or unreadable reply go to
 * onError with a code and message; both run on the main thread.
 */
public abstract class HttpCallBack<T extends Entity> extends AbsCallback<T> {
    private static final Gson GSON = new Gson();
    /** The code onError gets when no reply was read. */
    public static final int NETWORK_ERROR = -1;

    private final Class<T> clazz;

    public HttpCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract void onDataSuccess(T entity);

    public abstract void onError(Entity entity);

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            T entity = GSON.fromJson("{}", clazz);
            entity.setCode(response.code());
            entity.setMsg(response.message());
            return entity;
        }
        T entity = GSON.fromJson(body.string(), clazz);
        if (entity == null) {
            throw new IllegalStateException("empty reply");
        }
        return entity;
    }

    @Override
    public void onSuccess(T entity) {
        if (entity.getCode() == 200) {
            onDataSuccess(entity);
        } else {
            onError(entity);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        Entity entity = new Entity();
        entity.setCode(NETWORK_ERROR);
        entity.setMsg(e.getMessage() == null ? e.toString() : e.getMessage());
        onError(entity);
    }
}
