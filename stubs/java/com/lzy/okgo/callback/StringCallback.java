// Stand-in for OkGo's StringCallback (not served by any registry): the body as a String, also
// for a non-2xx answer, so callers can read the server's JSON msg.
package com.lzy.okgo.callback;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convert(ResponseBody body, boolean successful) throws IOException {
        return body.string();
    }
}
