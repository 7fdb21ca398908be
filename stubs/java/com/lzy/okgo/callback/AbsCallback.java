// Stand-in for OkGo's callback base (not served by any registry): onSuccess for a 2xx answer,
// onError otherwise, both on the main thread; convert decodes the answer body.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class AbsCallback<T> {

    public abstract void onSuccess(Response<T> response);

    /** Empty by default; callers call super.onError and some do not override it. */
    public void onError(Response<T> response) {
    }

    /** Decodes the answer body; successful is false for a non-2xx answer. */
    public abstract T convert(ResponseBody body, boolean successful) throws IOException;
}
