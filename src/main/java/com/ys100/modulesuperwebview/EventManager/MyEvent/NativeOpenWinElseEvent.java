package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * MyLiveDataBus key for "openWin" from pages other than the listed ones (data: the JSONObject).
 */
public class NativeOpenWinElseEvent {
    public static String OPEN_ELSE_WIN = "_Native_open_else";
}
