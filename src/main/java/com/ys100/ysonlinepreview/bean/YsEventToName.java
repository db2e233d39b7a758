/*
 * String names for events passed between the native preview screens and page JavaScript. The
 * inline comments group them by direction: events JavaScript sends to native, the menu click sent
 * to JavaScript, and calls from the online preview publisher. Each constant holds the literal
 * event name, so a changed value must match whatever sends or receives it. The constants have no
 * behavior and only serve as shared identifiers.
 */
package com.ys100.ysonlinepreview.bean;

public class YsEventToName {
    /**
     * 事件名定义
     */
    public static final String EVENT_CHANGEPREVIEWFILEANDIMAGE = "changePreviewFileAndImage";
    public static final String EVENT_CHANGENATIVEPREVIEW2PAGE = "changeNativePreview2Page";
    public static final String EVENT_OPERATIONBTNCLICK = "operationBtnClick";


    /**
     * The names in this group refer to the NativePreview2 screen: initializing it, initializing it
     * for coordination, changing page, showing an error and closing it.
     */
    public static final String EVENT_CALLNATIVEPREVIEW2INIT = "CallNativePreview2Init";
    public static final String EVENT_CALLNATIVEPREVIEW2INITFORCOORDINATION = "CallNativePreview2InitForCoordination";
    public static final String EVENT_CALLNATIVEPREVIEW2CHANGEPAGE = "CallNativePreview2ChangePage";
    public static final String EVENT_CALLNATIVEPREVIEW2SHOWERROR = "CallNativePreview2ShowError";
    public static final String EVENT_CLOSENATIVEPREVIEW2 = "closeNativePreview2";

    //js调用native事件
    public static final String EVENT_SETCOORDINATIONURL = "setCoordinationUrl";
    /**
     * readPreviewCacheUrl and readPreviewCacheUrlComplete pair a request with its completion;
     * writePreviewCacheUrl is the matching write.
     */
    public static final String EVENT_READPREVIEWCACHEURL = "readPreviewCacheUrl";
    public static final String EVENT_READPREVIEW2CACHEURLCOMPLETE = "readPreviewCacheUrlComplete";
    public static final String EVENT_WRITEPREVIEWCACHEURL = "writePreviewCacheUrl";
    public static final String EVENT_NEWCOORDINATIONPREV = "newCoordinationPrev";
    //菜单点击事件,发送给js
    public static final String EVENT_NativePreview2BtnClick = "NativePreview2BtnClick";
    //在线预览发布者，js调用native
    public static final String EVENT_CLOSEPREVIEW = "closePreview";
    public static final String EVENT_SHOWPREVIEWPAGE = "showPreviewPage";
    public static final String EVENT_NEXTPREV = "nextPrev";//下一个文档
    public static final String EVENT_DELETEFILE = "deleteFile";
}
