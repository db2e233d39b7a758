/*
 * Declares the HTTP operations this library uses: async GET and POST with callbacks, blocking
 * variants that return an OkHttp Response, file downloads and cancellation by tag. HttpProxy
 * implements it and forwards to an OkHttp delegate. The blocking methods return a raw Response
 * that the caller must read or close.
 */
package com.ys100.modulelib.net;

import com.ys100.modulelib.model.BasisReqBean;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public interface IHttpRequest {

    void get(String url, Map<String, String> params, ICallback callback);

    void get(String url, Map<String, String> params, ISimpleCallback callback);

    Response getSync(String url, Map<String, String> params) throws IOException;

    void getFile(String url, Object tag, MyFileCallback fileCallback);

    void getFile(String url, Object tag, SyncFileCallback fileCallback);

    void post(String url, Map<String, String> params, ICallback callback);

    void post(String url, Map<String, String> params, ISimpleCallback callback);

    void post(String url, RequestBody requestBody, ISimpleCallback callback);

    Response postSync(String url, Map<String, String> params) throws IOException;

    Response postSync(String url, RequestBody requestBody) throws IOException;

    Response postBasisSync(String url, BasisReqBean basisReqBean) throws IOException;

    void cancelTag(OkHttpClient okHttpClient, Object tag);

}
