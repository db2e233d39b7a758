// Stand-in for OkGo 3.x's com.lzy.okgo.request.PostRequest: a given body (upRequestBody), else the params as a
// form (multipart when isMultipart(true)).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private RequestBody body;
    private boolean multipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    @Override
    public okhttp3.Request generateRequest() {
        RequestBody b = body;
        if (b == null && multipart) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) mb.addFormDataPart(e.getKey(), e.getValue());
            // A multipart POST with no params gets an empty url-encoded form body here, because
            // OkHttp's MultipartBody.Builder.build() throws IllegalStateException when no part has
            // been added.
            b = params.isEmpty() ? new FormBody.Builder().build() : mb.build();
        } else if (b == null) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) fb.add(e.getKey(), e.getValue());
            b = fb.build();
        }
        return builder(url).post(b).build();
    }

    @Override
    protected String cacheKey() {
        return super.cacheKey() + (body == null ? "" : " " + body.contentType() + " " + body.hashCode());
    }
}
