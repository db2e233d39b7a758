/*
 * EventBus wrapper that DispatchEvent posts when "openWin" comes from YunPanFragment. Its setter
 * lets a subscriber change the payload on the instance that every other subscriber receives.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class NativeOpenWinYunEvent<T> {
    public static String NATIVE_YUN_OPEN="_native_open_yun";

    T data;

    public NativeOpenWinYunEvent(T data) {
        this.data = data;
    }

    public NativeOpenWinYunEvent() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
