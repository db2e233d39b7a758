/*
 * Implements IHttpRequest on top of OkGo. Each method builds a URL or body and attaches a Bearer
 * Authorization header where shown. It then either dispatches asynchronously through a
 * StringCallback or blocks on execute(). The asynchronous callbacks map OkGo's onStart, onSuccess,
 * onError and onFinish events onto the caller's ICallback or ISimpleCallback, and check
 * connectivity when the request starts. GET responses may come wrapped in an envelope with endata
 * and enmsg fields, whose endata payload is decrypted with EncryUtil before delivery. No state is
 * kept between calls.
 */
package com.ys100.modulelib.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.Constants;
import com.ys100.modulelib.model.BasisReqBean;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.EncryUtil;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.NetworkUtils;
import com.ys100.modulelib.view.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class OkHttp implements IHttpRequest {

    @Override
    public void get(String url, Map<String, String> detail, final ICallback iCallback) {
        // An empty or null url returns silently without touching iCallback, so the caller's
        // onStart and onFinish never fire.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        StringBuilder builder = new StringBuilder(url);
        // Appends key=value& for each entry and then drops the trailing '&'. For example, {a=1,
        // b=2} on /x gives /x?a=1&b=2, in the map's iteration order. Keys and values are appended
        // as given, without encoding, and unlike getSync this always adds '?'.
        if (detail != null && !detail.isEmpty()) {

            builder.append("?");
            for (Map.Entry<String, String> entry : detail.entrySet()) {
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
                builder.append("&");
            }
            builder.deleteCharAt(builder.length() - 1);

        }
        // This overload sends no Authorization header, unlike the ISimpleCallback overload and the
        // posts.
        OkGo.<String>get(builder.toString()).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                try {
                    Gson gson = new Gson();
                    // Parsing as HttpType detects the encrypted envelope. When both endata and
                    // enmsg are present, the decrypted text replaces result; otherwise the raw
                    // body is kept.
                    HttpType responseBean = gson.fromJson(result, HttpType.class);
                    // For an empty body Gson returns null, so this toString throws and control
                    // goes to the fallback in the catch.
                    Log.e("OkHttp", "onSuccess: ===========<>" + responseBean.toString());
                    if (responseBean.getEndata() != null && responseBean.getEnmsg() != null) {
                        result = EncryUtil.DecryptData(responseBean.getEndata());
                    }
                    // Any exception from parsing, decrypting or building CommonData lands in the
                    // catch below.
                    CommonData bean = new CommonData(result);
                    iCallback.onSuccess(bean);
                } catch (Exception e) {
                    try {
                        // The fallback reads only code, msg and time, and gives the bean an empty
                        // JSONObject as data. If any key is missing or the text is not JSON, the
                        // text is reported through onFail instead.
                        JSONObject json = new JSONObject(result);
                        CommonData bean = new CommonData();
                        bean.setCode(json.getInt("code"));
                        bean.setMsg(json.getString("msg"));
                        bean.setTime(json.getString("time"));
                        json = new JSONObject();
                        bean.setData(json);
                        iCallback.onSuccess(bean);
                    } catch (Exception e1) {
                        iCallback.onFail(new Throwable(result));
                    }
                    Log.e("OkHttp", "onSuccess: this json is not format CommonData.class, pls do sth in onSuccess(String)");
                } finally {
                    // Runs on every outcome, so onSuccess(String) follows the bean callback, and
                    // it follows onFail as well. If decryption succeeded and CommonData then
                    // threw, this string is the decrypted text.
                    iCallback.onSuccess(result);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                iCallback.onFail(new Throwable(response.body()));
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Connectivity is checked only when OkGo starts the request. When offline, onError
                // gets a fixed message in place of onStart. The request is not cancelled here, so
                // OkGo's later events, including onFinish, still follow.
                if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
                    Log.i("OkHttp", "get: ============>\u7f51\u7edc\u672a\u8fde\u63a5");
                    iCallback.onError("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                } else {
                    iCallback.onStart();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                iCallback.onFinish();
            }
        });
    }

    @Override
    public void get(String url, Map<String, String> detail, final ISimpleCallback callback) {

        // login parameters carry credentials and are not logged
        Log.e("OkHttp", "get: ===========>"+(detail == null || (url != null && url.contains("login")) ? "" : new Gson().toJson(detail)));
        // Same silent return as the other overload: no callback method runs for an empty url.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final StringBuilder builder = new StringBuilder(url);
        if (detail != null && !detail.isEmpty()) {//登陆接口需要加密传输
            // For login URLs the whole map is serialized to JSON, encrypted, and sent as two
            // params, endata and enmsg=1. For example, {user=a, pwd=b} becomes ?endata=<encrypted
            // JSON>&enmsg=1, in whatever order the HashMap iterates.
            if(url.contains("login")){
                Map<String, String> enmap = new HashMap<>();
                enmap.put("endata", EncryUtil.encryptionData(new Gson().toJson(detail)));
                enmap.put("enmsg", "1");
                builder.append("?");
                for (Map.Entry<String, String> entry : enmap.entrySet()) {
                    builder.append(entry.getKey());
                    builder.append("=");
                    builder.append(entry.getValue());
                    builder.append("&");
                }
            }else {
                builder.append("?");
                for (Map.Entry<String, String> entry : detail.entrySet()) {
                    builder.append(entry.getKey());
                    builder.append("=");
                    builder.append(entry.getValue());
                    builder.append("&");
                }
            }
            // Removes the trailing '&' left by either branch.
            builder.deleteCharAt(builder.length() - 1);

        }
        // A one-element array lets the anonymous callback change a flag captured from this method.
        // Success, error and the offline branch each set it, so onFinish can tell whether an
        // outcome was already reported.
        final boolean[] isSuccess = {false};
        // The token is read when the request is built, so a token stored after this call is not
        // used by this request.
        OkGo.<String>get(builder.toString())
                .headers("Authorization", ("Bearer " + DataManager.getInstance().getStringValue(Constants.jwtTokenKey())))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        Gson gson = new Gson();
                        // Unlike the ICallback overload, a body that fails envelope parsing or
                        // decryption is not an error. s keeps the raw body and is still delivered.
                        try {
                            HttpType responseBean = gson.fromJson(s, HttpType.class);
                            if (responseBean != null && responseBean.getEndata() != null && responseBean.getEnmsg() != null) {
                                s = EncryUtil.DecryptData(responseBean.getEndata());
                            }
                        } catch (Exception e) {
                            Log.e("OkHttp", "onSuccess: body is not an envelope, delivered as is");
                        }
                        isSuccess[0] = true;
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Log.e("OkHttp", "onError: " );
                        super.onError(response);
                        isSuccess[0] = true;
                        callback.onFail(new Throwable(response.body()));
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
                            Log.i("OkHttp", "get: ============>\u7f51\u7edc\u672a\u8fde\u63a5");
                            isSuccess[0] = true;
                            callback.onError("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                        } else {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // If none of the reporting paths set the flag, the caller still gets the
                        // fixed network-error message before onFinish. This guarantees exactly one
                        // outcome callback per request.
                        if (!isSuccess[0]) {
                            callback.onError("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                        }
                        callback.onFinish();
                    }
                });
    }

    @Override
    public okhttp3.Response getSync(String url, Map<String, String> detail) throws IOException {

        // Returns null rather than throwing for an empty url, so callers must null-check the
        // result.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        StringBuilder builder = new StringBuilder(url);
        if (detail != null && !detail.isEmpty()) {
            // Picks '?' or '&' depending on whether the url already carries a query. For example,
            // /x?y=1 with {a=2} becomes /x?y=1&a=2.
            if(!url.contains("?")){
                builder.append("?");
            }else {
                builder.append("&");
            }
            for (Map.Entry<String, String> entry : detail.entrySet()) {
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
                builder.append("&");
            }
            builder.deleteCharAt(builder.length() - 1);

        }

        // Blocks the calling thread until the response arrives. No Authorization header or
        // connectivity check is applied here.
        return OkGo.get(builder.toString()).execute();
    }

    @Override
    public void getFile(String url, Object tag, final MyFileCallback callback) {
        // When offline, this shows a toast and returns without invoking the callback, so none of
        // its download events run.
        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
            Log.i("OkHttp", "get: ============>\u7f51\u7edc\u672a\u8fde\u63a5");
            ToastUtils.show(BaseApp.getAppContext().getApplicationContext(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc\u540e\u91cd\u8bd5");
            return;
        }

        // The tag lets cancelTag abort this download later.
        OkGo.<File>get(url)
                .tag(tag).execute(callback);
    }

    @Override
    public void getFile(String url, Object tag, final SyncFileCallback callback) {
        // Same offline handling as the MyFileCallback overload. The download is handed to a
        // SyncFileCallback instead.
        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
            Log.i("OkHttp", "get: ============>\u7f51\u7edc\u672a\u8fde\u63a5");
            ToastUtils.show(BaseApp.getAppContext().getApplicationContext(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc\u540e\u91cd\u8bd5");
            return;
        }

        OkGo.<File>get(url)
                .tag(tag).execute(callback);
    }

    @Override
    public void post(String url, final Map<String, String> params, final ICallback iCallback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // OkGo sends the map as form fields, together with the stored Bearer token.
        OkGo.<String>post(url).params(params)
                .headers("Authorization", ("Bearer " + DataManager.getInstance().getStringValue(Constants.jwtTokenKey())))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("moveFile", "post222: " + url + "::::" + new Gson().toJson(params));
                        // A network response is delivered only as the raw body string. CommonData
                        // parsing happens only for cached responses, in onCacheSuccess.
                        iCallback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.e("moveFile", "postErr: 22" + url + "::::" + new Gson().toJson(params));
                        iCallback.onFail(new Throwable(response.body()));
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        Log.e("moveFile", "post222: " + url + "::::" + new Gson().toJson(params));
                        String result = response.body();

                        // Same two-step parse as the GET overload, with one difference: if the
                        // body is not usable JSON, the raw text goes to onError(String) rather
                        // than onFail. The finally block still delivers the raw string afterwards.
                        try {
                            CommonData bean = new CommonData(result);
                            iCallback.onSuccess(bean);
                        } catch (Exception e) {
                            try {
                                JSONObject json = new JSONObject(result);
                                CommonData bean = new CommonData();
                                bean.setCode(json.getInt("code"));
                                bean.setMsg(json.getString("msg"));
                                bean.setTime(json.getString("time"));
                                json = new JSONObject();
                                bean.setData(json);
                                iCallback.onSuccess(bean);
                            } catch (Exception ee) {
                                iCallback.onError(result);
                            }
                            Log.e("OkHttp", "onSuccess: this json is not format CommonData.class, pls do sth in onSuccess(String)");
                        } finally {
                            iCallback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
                            Log.i("OkHttp", "get: ============>\u7f51\u7edc\u672a\u8fde\u63a5");
                            iCallback.onError("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                        } else {
                            iCallback.onStart();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Log.e("moveFile", "postFini222: " + url + "::::" + new Gson().toJson(params));
                        super.onFinish();
                        iCallback.onFinish();
                    }
                });
    }

    @Override
    public void post(String url, Map<String, String> detail, final ISimpleCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Form post with the Bearer token. Every outcome reaches the callback as a raw string,
        // with no envelope decryption.
        OkGo.<String>post(url).params(detail)
                .headers("Authorization", ("Bearer " + DataManager.getInstance().getStringValue(Constants.jwtTokenKey())))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        callback.onSuccess(response.body());
                        Log.e("moveFile", "post11: " + url + "::::" + new Gson().toJson(detail));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.e("moveFile", "postErr:111 " + url + "::::" + new Gson().toJson(detail));
                        callback.onFail(new Throwable(response.body()));
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The offline branch reports onError in place of onStart but does not stop
                        // the request.
                        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
                            Log.i("OkHttp", "get: ============>\u7f51\u7edc\u672a\u8fde\u63a5");
                            callback.onError("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                        } else {
                            callback.onStart();

                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Log.e("moveFile", "postFini1111: " + url + "::::" + new Gson().toJson(detail));
                        callback.onFinish();
                    }
                });
    }

    @Override
    public void post(String url, RequestBody body, final ISimpleCallback callback) {
        // This overload has no empty-url guard and no Authorization header. The RequestBody is
        // passed through Gson only for logging.
        Log.e("moveFile", "post: " + url + "::::" + new Gson().toJson(body));
        OkGo.<String>post(url)
                .upRequestBody(body)
                .isMultipart(true)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("moveFile", "postSucc: " + url + "::::" + new Gson().toJson(body));
                        // The raw body goes straight to the caller; no envelope handling is done.
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.e("moveFile", "postErr: " + url + "::::" + new Gson().toJson(body));
                        callback.onFail(new Throwable(response.body()));
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
                            Log.i("OkHttp", "get: ============>\u7f51\u7edc\u672a\u8fde\u63a5");
                            callback.onError("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");

                        } else {
                            Log.e("moveFile", "postStrat: " + url + "::::" + new Gson().toJson(body));
                            callback.onStart();

                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Log.e("moveFile", "postFini: " + url + "::::" + new Gson().toJson(body));
                        callback.onFinish();
                    }
                });
    }

    @Override
    public okhttp3.Response postSync(String url, Map<String, String> detail) throws IOException {

        // The connectivity check only shows a toast and then continues. The blocking request still
        // runs, and on an unreachable network execute() reports the failure by throwing
        // IOException.
        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
            Log.i("OkHttp", "get: ============>\u7f51\u7edc\u672a\u8fde\u63a5");
            ToastUtils.show(BaseApp.getAppContext().getApplicationContext(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u8fde\u63a5\u540e\u91cd\u8bd5");

        }



        // Blocks the calling thread, sending the map as form fields with the Bearer token.
        return OkGo.post(url)
                .headers("Authorization", ("Bearer " + DataManager.getInstance().getStringValue(Constants.jwtTokenKey())))
                .
                        params(detail)
                .execute();
    }

    @Override
    public okhttp3.Response postSync(String url, RequestBody body) throws IOException {

        // As in the map overload, being offline produces only a toast; the request below still
        // executes.
        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext().getApplicationContext())) {
            ToastUtils.show(BaseApp.getAppContext().getApplicationContext(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u8fde\u63a5\u540e\u91cd\u8bd5");

        }

        // Sends the caller's body unchanged with the Bearer token, blocking until the response
        // arrives.
        return OkGo.post(url)
                .upRequestBody(body)
                .headers("Authorization", ("Bearer " + DataManager.getInstance().getStringValue(Constants.jwtTokenKey())))
                .isMultipart(true).
                        execute();
    }

    @Override
    public okhttp3.Response postBasisSync(String url, BasisReqBean basisReqBean) throws IOException {
        // Serializes the bean with GsonHelper into a UTF-8 JSON body. Unlike the other synchronous
        // posts, there is no Authorization header and no connectivity check.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonHelper.toString(basisReqBean));
        return OkGo.post(url)
                .upRequestBody(body)
                .isMultipart(true)
                .execute();
    }

    @Override
    public void cancelTag(OkHttpClient client, Object tag) {
        // Cancels every request on the given client that carries this tag, such as a download
        // started by getFile with the same tag.
        OkGo.cancelTag(client, tag);
    }
}
