/*
 * Wraps an OkHttp response body and, on every read from its source, sends each registered listener
 * the stored key and the share of the content length read so far. Content type and length come
 * straight from the wrapped body. The byte count lives in the forwarding source, so it runs across
 * all reads of this body.
 */
package com.calvitec.mvvm.utils.glide;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装响应体，按 key（请求 url）回调读取进度（0~100）
 */
public final class OkHttpProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final String key;
    private final ArrayList<OnResponseListener> listeners = new ArrayList<>();
    private BufferedSource bufferedSource;

    public OkHttpProgressResponseBody(Response response, String key) {
        this.responseBody = response.body();
        this.key = key;
    }

    public void addOnResponseListener(OnResponseListener listener) {
        listeners.add(listener);
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Created once and reused, so every caller reads the same stream and the byte count is
        // never reset.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    long total = contentLength();
                    // A read at the end of the stream returns -1, which adds nothing to the count.
                    // With a length of 2000, reads of 500 and 1500 report 25 and 100, and the
                    // final -1 read reports 100 again.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // An unknown length (-1) gives no progress until the end of the body.
                    float progress = bytesRead == -1 ? 100f : total > 0 ? totalBytesRead * 100f / total : 0f;
                    for (OnResponseListener listener : listeners) {
                        listener.onProgress(key, progress);
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }

    public interface OnResponseListener {
        void onProgress(String key, float progress);
    }
}
