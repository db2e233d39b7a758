/*
 * Generic payload holder that also carries three string keys for closing windows. It has no
 * setter, so the payload read through getT is set at construction.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class NativeCloseWinEvent<T> {
    public static String CLOSE_YUN_WIN="_close_yun_win";
    public static String CLOSE_GROUP_WIN="_close_group_Win";
    public static String CLOSE_ME_WIN="_close_group_win";

    T t;

    public NativeCloseWinEvent(T t) {
        this.t = t;
    }

    public T getT() {
        return t;
    }
}
