/*
 * Implements the request interface as a process-wide singleton that delegates every call to an
 * OkHttp-backed implementation. It holds a session token that the map-based get, post and getSync
 * methods add as a "token" parameter. The sync POST, body-based and file methods pass through
 * unchanged. generateRequest builds multipart uploads around BlockRequestBody.
 */
package com.ys100.modulelib.net;

import android.text.TextUtils;

import com.ys100.modulelib.model.BasisReqBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpProxy implements IHttpRequest {

    /**
     * The delegate that actually performs requests; it is fixed once the singleton is built.
     */
    private IHttpRequest iHttpRequest;
    /**
     * Shared session token, read by every token-injecting call and by CommonPresenter.
     */
    private String token;

    private HttpProxy(IHttpRequest iHttpRequest) {
        this.iHttpRequest = iHttpRequest;
    }

    /**
     * volatile lets the double-checked locking in init publish a fully built instance to other
     * threads.
     */
    private static volatile HttpProxy instance;

    /**
     * init must run before instance(); repeated calls keep the first instance.
     */
    public static void init() {
        if (instance == null) {
            synchronized (HttpProxy.class) {
                if (instance == null) {
                    instance = new HttpProxy(new OkHttp());
                }
            }
        }
    }

    /**
     * Returns null until init has run.
     */
    public static HttpProxy instance() {
        return instance;
    }

    /**
     * Returns this so the call can be chained.
     */
    public HttpProxy setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }

    public void resetToken() {
        token = null;
    }

    @Override
    public void get(String url, Map<String, String> params, ICallback callback) {
        // A non-null token is added, including an empty one, and it goes into the caller's map if
        // one was given.
        if (token != null) {
            if (params == null) params = new HashMap<>();
            params.put("token", token);
        }
        iHttpRequest.get(url, params, callback);
    }

    @Override
    public void get(String url, Map<String, String> params, ISimpleCallback callback) {
        if (token != null) {
            if (params == null) params = new HashMap<>();
            params.put("token", token);
        }
        iHttpRequest.get(url, params, callback);
    }

    @Override
    public Response getSync(String url, Map<String, String> params) throws IOException {
        // Unlike the async methods, an empty token is skipped here because TextUtils.isEmpty
        // treats "" like null.
        if (!TextUtils.isEmpty(token)) {
            if (null == params) {
                params = new HashMap<>();
            }
            params.put("token", token);
        }
        return iHttpRequest.getSync(url, params);
    }

    @Override
    public void getFile(String url, Object tag, MyFileCallback fileCallback) {
        iHttpRequest.getFile(url, tag, fileCallback);
    }

    @Override
    public void getFile(String url, Object tag, SyncFileCallback fileCallback) {
        iHttpRequest.getFile(url, tag, fileCallback);
    }

    @Override
    public void post(String url, Map<String, String> params, ICallback callback) {
        if (null != token) {
            if (params == null) params = new HashMap<>();
            params.put("token", token);
        }
        iHttpRequest.post(url, params, callback);
    }

    @Override
    public void post(String url, Map<String, String> params, ISimpleCallback callback) {
        if (null != token) {
            if (params == null) params = new HashMap<>();
            params.put("token", token);
        }
        iHttpRequest.post(url, params, callback);
    }

    @Override
    public void post(String url, RequestBody requestBody, ISimpleCallback callback) {
        iHttpRequest.post(url, requestBody, callback);
    }

    @Override
    public Response postSync(String url, Map<String, String> params) throws IOException {
        return iHttpRequest.postSync(url, params);
    }

    @Override
    public Response postSync(String url, RequestBody requestBody) throws IOException {
        return iHttpRequest.postSync(url, requestBody);
    }

    @Override
    public Response postBasisSync(String url, BasisReqBean basisReqBean) throws IOException {
        return iHttpRequest.postBasisSync(url, basisReqBean);
    }

    @Override
    public void cancelTag(OkHttpClient okHttpClient, Object tag) {
        iHttpRequest.cancelTag(okHttpClient, tag);
    }

    /**
     * Builds a multipart form: each extras entry becomes a text field, then the bytes go in a part
     * named "file" with filename "file". A null value in extras makes requireNonNull throw
     * NullPointerException.
     */
    public static RequestBody generateRequest(byte[] result, Map<String, String> extras, FileProgressRequestBody.ProgressListener listener) {
        RequestBody fileBody = new BlockRequestBody(result, "application/octet-stream ", listener);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (null != extras) {
            for (String key : extras.keySet()) {
                builder.addFormDataPart(key, Objects.requireNonNull(extras.get(key)));
            }
        }
        return builder.addFormDataPart("file", "file", fileBody).build();
    }

}
