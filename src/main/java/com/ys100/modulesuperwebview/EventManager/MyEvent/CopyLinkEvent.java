/*
 * Its COPY_LINK key is what DispatchEvent uses to post the "copyLink" EventType on MyLiveDataBus.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class CopyLinkEvent<T> {
    public static String COPY_LINK="_copy_link";

    T data;

    public T getData() {
        return data;
    }

    public CopyLinkEvent(T data) {
        this.data = data;
    }
}
