/*
 * EventBus wrapper that DispatchEvent posts when "openWin" comes from MeFragment. Its setter lets
 * one subscriber replace the payload on the instance that other subscribers also receive.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class NativeOpenWinMeEvent<T> {
    public static String NATIVE_OPEN_ME="_Native_open_me";
    T data;

    public NativeOpenWinMeEvent(T data) {
        this.data = data;
    }

    public NativeOpenWinMeEvent() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
