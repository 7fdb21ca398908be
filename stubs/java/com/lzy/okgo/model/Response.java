// Stand-in for OkGo's Response (not served by any registry): the HTTP code (-1 for a transport
// failure) and the decoded body, which is null when there is nothing to hand over.
package com.lzy.okgo.model;

public final class Response<T> {

    private final int code;
    private final T body;

    public Response(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public T body() {
        return body;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", body=" + body + "}";
    }
}
