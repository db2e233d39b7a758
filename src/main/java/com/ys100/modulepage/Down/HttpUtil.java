package com.ys100.modulepage.Down;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP for the ranged download: the file's length, and one byte range of it.
 */
public class HttpUtil {

    private static HttpUtil mInstance;
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static synchronized HttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtil();
        }
        return mInstance;
    }

    /** Blocking GET whose headers give the length; the body is not read. */
    public Response getContentLength(String url) throws IOException {
        Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
        response.close();
        return response;
    }

    /** Asynchronous GET of bytes start..end (inclusive). */
    public void downloadFileByRange(String url, long start, long end, Callback callback) {
        Request request = new Request.Builder().url(url).header("Range", "bytes=" + start + "-" + end).build();
        mClient.newCall(request).enqueue(callback);
    }
}
