/*
 * Sends JSON request bodies by HTTP POST through one shared OkHttp client and turns replies shaped
 * as code, message and data into typed objects. Callers must call init on the singleton before any
 * request, because init builds the client that every request method uses. put and putSync turn a
 * map into JSON with the shared Gson and pass it to putJson or putJsonSync. putJson queues the
 * call and reports through the listener from an OkHttp background thread; putJsonSync blocks and
 * returns the object or null. Both paths end in getBase, which accepts a reply only when its code
 * is 1 and then decodes its data field into the requested class.
 */
package com.lorvavo.ysnotesdk.oss.utlis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.oss.bean.OssBaseBean;
import com.lorvavo.ysnotesdk.oss.callback.OnHttpCallBackListen;

import java.io.IOException;
import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSpaceUtils {
    private static final String TAG = CloudSpaceUtils.class.getSimpleName();

    /**
     * Built by init and null until then, so every request method needs init to have run first.
     */
    private OkHttpClient mOkHttpClient;

    private Handler mHandler;

    private CloudSpaceUtils() {
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and
     * class initialization runs once even if several threads call getInstance together.
     */
    private static class OkhttpUtilsHolder {
        private static CloudSpaceUtils mInstance = new CloudSpaceUtils();
    }

    public static CloudSpaceUtils getInstance() {
        return OkhttpUtilsHolder.mInstance;
    }

    /**
     * Each call replaces the client. OkHttp retries failed connections, connecting may take up to
     * 15 s and each read or write up to 30 s, and any system proxy is bypassed.
     */
    public void init(Context context) {
        mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns a trust manager that trusts the default system certificates.
     */
    private static X509TrustManager systemDefaultTrustManager() {
        // Builds a trust manager from the platform's default algorithm and certificate store.
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default CA certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one X509 trust manager is accepted; any other result aborts with
            // IllegalStateException listing what was found.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            // A missing default algorithm is treated as impossible, so it surfaces as an
            // AssertionError instead of a checked exception.
            throw new AssertionError();
        }
    }


    /**
     * 数据异步回调
     * @param url
     * @param paramsJson
     * @param onHttpCallBackListen
     */
    public <T> void putJson(final String url, String paramsJson, final OnHttpCallBackListen onHttpCallBackListen, final Class<T> cls) {

        //json
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        //创建Request
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, paramsJson))
                .build();
        // enqueue returns at once; the outcome reaches the caller only through the listener, never
        // as a return value.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts report false with the exception text; with a null
                // listener the failure is dropped.
                if (onHttpCallBackListen != null){
                    onHttpCallBackListen.onResult(false,e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data;
                try {
                    // Reading the body can still fail after the headers arrive; that case goes to
                    // onFailure, so the listener sees the same false-plus-text shape.
                    data = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // The HTTP status is not consulted; getBase decides success from the JSON code
                // field alone.
                getBase(data,cls,onHttpCallBackListen);
            }
        });
    }

    /**
     * 数据同步返回
     * @param url
     * @param paramsJson
     * @return
     */
    public <T> T putJsonSync(String url, String paramsJson, final Class<T> cls) {

        //json
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        SmartPenLog.d(TAG,"putJsonSync body : " + paramsJson);
        //创建Request
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, paramsJson))
                .build();
        // execute blocks the calling thread until the reply is read, so this method has to run off
        // the Android main thread.
        Call getHwTokenCall = mOkHttpClient.newCall(request);
        String data = null;
        try {
            // On an IOException data stays null: a String caller then gets null, and getBase also
            // returns null for it.
            data = getHwTokenCall.execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Asking for String.class skips the envelope and returns the raw body with code and
        // message still inside; any other class is decoded by getBase.
        if (cls.getName().equals(String.class.getName())) {
            return (T) data;
        } else {
            return getBase(data, cls);
        }
    }

    /**
     * 异步回调
     * @param url
     */
    public <T> void put(final String url, Map<String, Object> paramsMap, final OnHttpCallBackListen onHttpCallBackListen, final Class<T> cls) {

        // Gson writes the map as one JSON object, e.g. a map holding uid=7 becomes {"uid":7}.
        String gsonParam = GsonUtils.getInstance().toJson(paramsMap);
        putJson(url, gsonParam, onHttpCallBackListen, cls);
    }

    /**
     * 数据同步返回
     * @param url
     * @param paramsMap
     * @return
     */
    public <T> T putSync(String url, Map<String, Object> paramsMap, Class<T> cls) {
        String gsonParam = GsonUtils.getInstance().toJson(paramsMap);
        return putJsonSync(url,gsonParam,cls);
    }


    /**
     * Form without a listener, for the blocking path: the result comes only from the return value.
     */
    private <T> T getBase(final String jsonData, Class<T> cls) {
        return getBase(jsonData,cls,null);
    }

    private <T> T getBase(final String jsonData, Class<T> cls, final OnHttpCallBackListen onHttpCallBackListen) {
        // Null or empty body: the listener gets false with the fixed error text, and null is
        // returned.
        if (TextUtils.isEmpty(jsonData)) {
            if (onHttpCallBackListen != null){
                onHttpCallBackListen.onResult(false,"数据异常");
            }
            return null;
        }
        SmartPenLog.d(TAG,"请求到的数据 ："+jsonData);
        OssBaseBean baseBean = null;
        try {
            // A missing key or a non-integer code throws JSONException and leaves baseBean null.
            // getString turns a nested object into its text, so
            // {"code":1,"message":"ok","data":{"id":3}} gives data {"id":3}, ready for Gson.
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            String data = jsonObject.getString("data");
            baseBean = new OssBaseBean();
            baseBean.setCode(code);
            baseBean.setData(data);
            baseBean.setMessage(message);
        } catch (JSONException error) {
            error.printStackTrace();
        }
        if (baseBean == null) {
            if (onHttpCallBackListen != null){
                onHttpCallBackListen.onResult(false,"数据异常");
            }
            return null;
        }
        // Only code 1 counts as success; any other code sends the server's message to the listener
        // with false and returns null.
        if (baseBean.getCode() != 1) { // 数据错误，提示用户
            SmartPenLog.e(TAG, "post error : " + baseBean.getMessage());
            if (onHttpCallBackListen != null){
                onHttpCallBackListen.onResult(false,baseBean.getMessage());
            }
            return null;
        } else { // 数据正常，解析 data
            T responseData = null;
            try {
                // Gson returns null for the data text "null" and throws JsonSyntaxException for
                // text that does not fit cls; both cases end in the error branch below.
                responseData = GsonUtils.getInstance().fromJson(baseBean.getData(),cls);
            } catch (JsonSyntaxException error) {
                error.printStackTrace();
            }
            if (responseData == null) {
                if (onHttpCallBackListen != null){
                    onHttpCallBackListen.onResult(false,"数据异常");
                }
                return null;
            }

            // On success the listener gets true with the decoded object, and the same object is
            // returned.
            if (onHttpCallBackListen != null){
                onHttpCallBackListen.onResult(true,responseData);
            }
            return responseData;
        }
    }

}
