/*
 * Sends JSON and multipart POST requests through one shared OkHttp client and turns replies shaped
 * as code, message and data into typed objects. init must run on the singleton before any request,
 * since it builds the client that every request method and getHttpClient rely on. put and putSync
 * turn a map into JSON and pass it to putJson or putJsonSync. Both paths finish in getBase, which
 * accepts only code 1 and decodes the data field. putFormBlockSync uploads one chunk of a file as
 * form data and returns the server's raw reply text.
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
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YsOSSHttpUtils {
    private static final String TAG = YsOSSHttpUtils.class.getSimpleName();

    /**
     * Null until init runs; getHttpClient hands out this same instance.
     */
    private OkHttpClient mOkHttpClient;

    private Handler mHandler;

    private YsOSSHttpUtils() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * runs only once even under concurrent calls.
     */
    private static class OkhttpUtilsHolder {
        private static YsOSSHttpUtils mInstance = new YsOSSHttpUtils();
    }

    public static YsOSSHttpUtils getInstance() {
        return OkhttpUtilsHolder.mInstance;
    }

    /**
     * Calling init again replaces the client. Connection failures are retried by OkHttp, timeouts
     * are 15 s to connect and 30 s per read or write, and any system proxy is ignored.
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
        // Builds a trust manager from the default algorithm and the system's certificate store.
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default CA certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Any result other than exactly one X509 trust manager aborts with
            // IllegalStateException.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            // A missing default algorithm is treated as impossible and surfaces as an
            // AssertionError.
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
        // The call is queued and this method returns at once; the outcome is reported only through
        // the listener, from an OkHttp background thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts report false with the exception text; a null
                // listener drops them.
                if (onHttpCallBackListen != null){
                    onHttpCallBackListen.onResult(false,e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data;
                try {
                    // A body read that fails after the headers arrive is routed to onFailure, so
                    // the listener sees one failure shape.
                    data = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // The HTTP status is not consulted; success comes only from the JSON code field in
                // getBase.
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
        // execute blocks until the reply is read, so callers must be off the Android main thread.
        Call getHwTokenCall = mOkHttpClient.newCall(request);
        String data = null;
        try {
            // An IOException leaves data null, which becomes a null return on either branch below.
            data = getHwTokenCall.execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Passing String.class returns the raw body, envelope included; every other class goes
        // through getBase.
        if (cls.getName().equals(String.class.getName())) {
            return (T) data;
        } else {
            return getBase(data, cls);
        }
    }

    /**
     * 数据同步返回
     * @param url
     * @param uid
     * @param name
     * @param chunk
     * @param chunks
     * @param hash
     * @param sourceData
     * @return
     */
    public String putFormBlockSync(String url, String uid, String name, int chunk, int chunks, String hash, byte[] sourceData, int readSize){

        SmartPenLog.d(TAG,"uid : "+uid+",name : "+ name+" ,chunk:"+chunk+",chunks:"+chunks+",hash:"+hash+",content.length:"+sourceData.length);
        //创建Request
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        // A multipart form: five text fields describe the chunk, and the part named file carries
        // its bytes. Only the first readSize bytes of sourceData are sent, so one buffer can serve
        // every chunk; e.g. a 1000-byte last chunk read into a 4096-byte buffer sends 1000 bytes.
        multipartBodyBuilder.setType(MultipartBody.FORM)
                .addFormDataPart("uid", uid)
                .addFormDataPart("name", name)
                .addFormDataPart("chunk", String.valueOf(chunk))// 当前上传的是第几个分片
                .addFormDataPart("chunks", String.valueOf(chunks))// 总的分片数量
                .addFormDataPart("hash", hash)//当前分片内容的MD5校验和值
                .addFormDataPart("file", "file", RequestBody.create(MediaType.parse("application/octet-stream"), sourceData,0,readSize));
        MultipartBody multipartBody = multipartBodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();
        // Blocking call, one per chunk; the caller drives the chunk order.
        Call uploadBlockCall = mOkHttpClient.newCall(request);
        String data = null;
        try {
            // The reply is returned as raw text without envelope parsing; null means the request
            // or the body read failed.
            data = uploadBlockCall.execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 异步回调
     * @param url
     */
    public <T> void put(final String url, Map<String, Object> paramsMap, final OnHttpCallBackListen onHttpCallBackListen, final Class<T> cls) {

        // Gson writes the map as one JSON object before it is posted.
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
        // Same conversion as put, but the request blocks and its result is returned.
        String gsonParam = GsonUtils.getInstance().toJson(paramsMap);
        return putJsonSync(url,gsonParam,cls);
    }


    /**
     * Form without a listener, used by the blocking path.
     */
    private <T> T getBase(final String jsonData, Class<T> cls) {
        return getBase(jsonData,cls,null);
    }

    private <T> T getBase(final String jsonData, Class<T> cls, final OnHttpCallBackListen onHttpCallBackListen) {
        // A null or empty body reports false with the fixed error text and returns null.
        if (TextUtils.isEmpty(jsonData)) {
            if (onHttpCallBackListen != null){
                onHttpCallBackListen.onResult(false,"数据异常");
            }
            return null;
        }
        SmartPenLog.d(TAG,"请求到的数据 ："+jsonData);
        OssBaseBean baseBean = null;
        try {
            // A missing key or a non-integer code throws JSONException and leaves baseBean null. A
            // nested data object comes back as its JSON text, e.g. data {"id":3} gives the string
            // {"id":3}.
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
        // Only code 1 is success; any other code passes the server's message to the listener with
        // false and returns null.
        if (baseBean.getCode() != 1) { // 数据错误，提示用户
            SmartPenLog.e(TAG, "post error : " + baseBean.getMessage());
            if (onHttpCallBackListen != null){
                onHttpCallBackListen.onResult(false,baseBean.getMessage());
            }
            return null;
        } else { // 数据正常，解析 data
            T responseData = null;
            try {
                // Data text "null" makes Gson return null, and text that does not fit cls throws;
                // both cases end in the error branch.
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

            // On success the listener gets true with the object, and the same object is returned.
            if (onHttpCallBackListen != null){
                onHttpCallBackListen.onResult(true,responseData);
            }
            return responseData;
        }
    }

    /**
     * Returns the shared client for callers that build their own requests; it is null before init.
     */
    public OkHttpClient getHttpClient(){
        return mOkHttpClient;
    }
}
