// Stand-in for OkGo's request base (not served by any registry): collects the tag, headers and
// string params, then runs the call on one shared okhttp3 client and delivers the answer to the
// callback on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request<T, R>> {

    /**
     * Every call times out after 10 seconds; OkGo's own default is 60 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    protected final String url;
    protected final Headers.Builder headers = new Headers.Builder();
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    /** Kept on the okhttp request; nothing cancels by tag here. */
    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R headers(String name, String value) {
        headers.add(name, value);
        return self();
    }

    public R params(Map<String, String> map) {
        params.putAll(map);
        return self();
    }

    public R params(String name, String value) {
        params.put(name, value);
        return self();
    }

    /** Builds the okhttp request: the URL, the method and the body. */
    protected abstract okhttp3.Request.Builder build();

    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request request = build().headers(headers.build()).tag(tag).build();
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new Response<T>(-1, null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response answer) {
                final boolean ok = answer.isSuccessful();
                T body;
                try {
                    body = callback.convert(answer.body(), ok);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    answer.close();
                }
                final Response<T> response = new Response<>(answer.code(), body);
                main.post(() -> {
                    if (ok) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                });
            }
        });
    }
}
