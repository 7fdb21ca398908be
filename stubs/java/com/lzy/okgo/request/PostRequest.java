// Stand-in for OkGo's PostRequest (not served by any registry): the body is the upRequestBody if
// one is set, else multipart/form-data when a File param is given, else a form-urlencoded body
// of the string params.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private final Map<String, File> files = new LinkedHashMap<>();
    private RequestBody upBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String name, File file) {
        files.put(name, file);
        return this;
    }

    /** A null body is allowed and means "build the body from the params". */
    public PostRequest<T> upRequestBody(RequestBody body) {
        upBody = body;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder build() {
        RequestBody body;
        if (upBody != null) {
            body = upBody;
        } else if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                File f = e.getValue();
                multipart.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(OCTET_STREAM, f));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
