/*
 * Routes each H5 event to native listeners according to its event name. One shared DispatchEvent
 * receives events through the request and onH5Receive callbacks of its base class and logs them.
 * It then re-posts each one either as a typed wrapper on the default greenrobot EventBus or as a
 * keyed message on MyLiveDataBus. A few names go to both buses, "refleshData" goes to the shared
 * observable, and "userDataChange" is also broadcast through MySuperWebViewManager. Several names
 * share one wrapper, so subscribers must read the name inside the carried EventType to tell them
 * apart, and "openWin" is split further by the page that raised it.
 */
package com.ys100.modulesuperwebview.EventManager;

import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulesuperwebview.EventManager.MyEvent.BindPhoneSuceessEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.CallRuleAlertEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.CloseMoveWinEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.CommonChangeEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.CopyLinkEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.CoverTabBarEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.FilePreviewEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.ForwardAndGoBack;
import com.ys100.modulesuperwebview.EventManager.MyEvent.FuTLoginEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.HideTabBatEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NativeOpenWinElseEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NativeOpenWinGroupEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NativeOpenWinMeEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NativeOpenWinOtherEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NativeOpenWinYunEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NeedLogin;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NotificationEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnDownLoadEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnOrgChange;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnUpLoadEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OpenURLEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.PageReadyEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.ShareEventMessage;
import com.ys100.modulesuperwebview.EventManager.MyEvent.ShowPreviewPageEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.TransferList;
import com.ys100.modulesuperwebview.EventManager.MyEvent.YsFilePreviewEvent;
import com.ys100.modulesuperwebview.EventType;
import com.ys100.modulesuperwebview.MySuperWebViewManager;
import com.ys100.modulesuperwebview.Observer.EventDataObservable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DispatchEvent extends EventMagManager {

    /**
     * Private, so the only instance is the one getINSTANCE creates.
     */
    private DispatchEvent() {
    }

    /**
     * Created lazily by getINSTANCE and shared by all callers, which also makes the observable
     * field below a single shared registry.
     */
    private static DispatchEvent INSTANCE;

    /**
     * The outer null check skips locking once the instance exists, and the second check under the
     * class lock stops two threads that both saw null from each creating one.
     */
    public static DispatchEvent getINSTANCE() {
        if (INSTANCE == null) {
            synchronized (DispatchEvent.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DispatchEvent();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Listeners must register on this object, reached through getINSTANCE, to be handed
     * "refleshData" events via setUpadtaEventListenerAll.
     */
    public EventDataObservable observable = new EventDataObservable();

    @Override
    public void DispatchH5Event(EventType eventType) {
        LogUtils.i(eventType.getEventName() + "::" + eventType.getData() + ":::" + eventType.getFromAct());
        switch (eventType.getEventName()) {
            case "backLogin":
                // Built with the no-arg constructor, so subscribers see isNeedLogin true, and the
                // event's data is not forwarded.
                EventBus.getDefault().post(new NeedLogin());
                break;
            case "hideTabBar":
                // Only the raw data is wrapped here, while most other cases wrap the whole
                // EventType.
                EventBus.getDefault().post(new HideTabBatEvent(eventType.getData()));
                break;
            case "coverTabBar":
                EventBus.getDefault().post(new CoverTabBarEvent(eventType));
                break;
            case "refleshData":
                //更新页面数据
                observable.setUpadtaEventListenerAll(eventType);
                break;
            case "openWin":
                // This cast runs before the page check, so an "openWin" whose data is not a
                // JSONObject throws ClassCastException even if it would have gone to a fragment
                // branch; null data passes the cast.
                JSONObject jsonObject = (JSONObject) eventType.getData();
                // getFromAct must not be null or this line throws NullPointerException. Matching
                // uses the simple class name only, so a renamed page falls through to the last
                // branch.
                String className=eventType.getFromAct().getClass().getSimpleName();
                if(className.equals("YunPanFragment")){
                    EventBus.getDefault().post(new NativeOpenWinYunEvent(eventType));
                }else if(className.equals("GroupFragment")){
                    EventBus.getDefault().post(new NativeOpenWinGroupEvent(eventType));
                }else if(className.equals("MeFragment")){
                    EventBus.getDefault().post(new NativeOpenWinMeEvent(eventType));
                }else if(className.equals("OtherActivity")||className.equals("ShareActivity")){
                    LogUtils.i("Other或者Share打开窗口事件：");
                    EventBus.getDefault().post(new NativeOpenWinOtherEvent(eventType));
                }else {
                    LogUtils.e("其他界面的打开窗口事件："+eventType.getFromAct());
                    // Unmatched pages get only the JSON data on MyLiveDataBus under OPEN_ELSE_WIN,
                    // so listeners there receive neither the event name nor the source page.
                    MyLiveDataBus.getInstance().post(NativeOpenWinElseEvent.OPEN_ELSE_WIN,jsonObject);
                }
                break;
            // Both spellings are posted under the single "closeWin" key, so observers of that key
            // cannot tell which one was sent unless they read the EventType.
            case "closeWin":
            case "closeWindow":
                MyLiveDataBus.getInstance().post("closeWin",eventType);
                break;
            case "updateImageOrVideo":
                LogUtils.i("wtfkaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
                EventBus.getDefault().post(new OnUpLoadEvent(eventType));
                break;
            case "download":
                LogUtils.i("downdddddddddddddddddddddddddd");
                EventBus.getDefault().post(new OnDownLoadEvent(eventType));
                break;
            case "closeMoveWin":
                // Posted on both buses, so listeners on either side react to the same close.
                EventBus.getDefault().post(new CloseMoveWinEvent(eventType));
                MyLiveDataBus.getInstance().post("closeMoveWin",eventType);
                break;
            case "copyLink":
                MyLiveDataBus.getInstance().post(CopyLinkEvent.COPY_LINK,eventType);
                break;
            case "userDataChange":
                //全局变更
                MySuperWebViewManager.getINSTANCE().sendAllEvent(eventType.getEventName(),eventType.getData());
                MyLiveDataBus.getInstance().post("userDataChange",eventType);
                break;
            case "GetClipData":
                MyLiveDataBus.getInstance().post("GetClipData",eventType);
                break;
            case "upDataChange":
                MyLiveDataBus.getInstance().post("upDataChange",eventType);
                break;
            case "messageUpdateData":
                EventBus.getDefault().post(new NotificationEvent(eventType));
                break;
            case "login_api":
                EventBus.getDefault().post(new FuTLoginEvent(eventType));
                break;
            case "ThirdPartyShare":
                EventBus.getDefault().post(new ShareEventMessage(eventType));
                break;
            case "forwardAndGoback":
                EventBus.getDefault().post(new ForwardAndGoBack(eventType));
                break;
            case "page_ready":
                EventBus.getDefault().post(new PageReadyEvent(eventType));
                break;
            case "openURL":
                EventBus.getDefault().post(new OpenURLEvent(eventType));
                break;
            case "bindPhoneSuceess":
                EventBus.getDefault().post(new BindPhoneSuceessEvent(eventType));
                break;
            case "CallRuleAlert":
                EventBus.getDefault().post(new CallRuleAlertEvent(eventType));
                break;
            // All five names share FilePreviewEvent, so its subscribers must switch on the name
            // inside the EventType.
            case "CallNativePreviewInit":
            case "CallNativePreviewChangePage":
            case "CallNativePreviewShowError"://预览失败
            case "readPreviewCacheUrl"://读取缓存
            case "writePreviewCacheUrl"://设置缓存
                EventBus.getDefault().post(new FilePreviewEvent(eventType));
                break;
            case "transferList":
                EventBus.getDefault().post(new TransferList(eventType));
                break;
            case "orgChange":
                EventBus.getDefault().post(new OnOrgChange(eventType));
                break;
            // These five names, including the two coordination ones, share YsFilePreviewEvent and
            // must be told apart by name.
            case "CallNativePreview2ShowError":
            case "CallNativePreview2Init":
            case "CallNativePreview2ChangePage":
            case "setCoordinationUrl":
            case "CallNativePreview2InitForCoordination":
                EventBus.getDefault().post(new YsFilePreviewEvent(eventType));
                break;
            // Four different actions arrive as one ShowPreviewPageEvent; for example, "deleteFile"
            // and "newCoordinationPrev" are distinguished only by their event name.
            case "showPreviewPage":
            case "changePreviewFileAndImage"://改变文件图片状态
            case "deleteFile"://删除文件
            case "newCoordinationPrev"://预览新的文件
                EventBus.getDefault().post(new ShowPreviewPageEvent(eventType));
                break;
            case "commonChange":
                EventBus.getDefault().post(new CommonChangeEvent(eventType));
                break;
        }
    }

}
