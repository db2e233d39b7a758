/*
 * Base for okhttp upload bodies that report bytes sent; subclasses set contentType and listener
 * and write the content themselves.
 */
package com.ys100.modulelib.net;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 带进度回调的上传请求体；contentType 为类型字符串（首尾空白忽略）
 */
public abstract class FileProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void transferred(long size);
    }

    protected String contentType;
    protected ProgressListener listener;

    @Override
    public MediaType contentType() {
        // A null field gives a null media type; MediaType.parse also returns null for a string it
        // cannot parse.
        return contentType == null ? null : MediaType.parse(contentType.trim());
    }
}
