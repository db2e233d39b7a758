/*
 * Runs the cloud-drive home web page inside a lazily loaded fragment and reacts to the events its
 * script raises. bindH5Event registers event names on the webView, while addTouchLister wires the
 * DispatchEvent observer, the LiveData bus and two preview engines, whose callbacks broadcast back
 * to the pages. Each event handler first checks that the event came from this fragment's page and
 * drops it otherwise. The handlers open pages, start previews, uploads, downloads or shares, and
 * update back-navigation state. After page_ready a timer polls the stored upload and download
 * lists and tells the page when the number of counted tasks changes; onDestroy cancels the timer
 * and unregisters from EventBus.
 */
package com.ys100.modulepage.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.EncryUtil;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.PageConfigUtils;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulelib.utils.RxTimer;
import com.ys100.modulepage.Activity.OtherActivity;
import com.ys100.modulepage.Base.LazyWebFragment;
import com.ys100.modulepage.Entity.ShareEntity;
import com.ys100.modulepage.PageActivity;
import com.ys100.modulepage.PageConfig;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.DownloadInfo;
import com.ys100.modulepage.adapter.bean.UploadInfo;
import com.ys100.modulepage.factory.IntentFactory;
import com.ys100.modulepage.share.PlatformActionListenerSync;
import com.ys100.modulepage.share.ShareUtils;
import com.ys100.modulesuperwebview.EventManager.DispatchEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.CoverTabBarEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.FilePreviewEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.ForwardAndGoBack;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NativeOpenWinYunEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnDownLoadEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnUpLoadEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.PageReadyEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.ShareEventMessage;
import com.ys100.modulesuperwebview.EventManager.MyEvent.ShowPreviewPageEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.YsFilePreviewEvent;
import com.ys100.modulesuperwebview.EventType;
import com.ys100.modulesuperwebview.MySuperWebViewManager;
import com.ys100.modulesuperwebview.Observer.DataChangeObserver;
import com.ys100.modulesuperwebview.Untils.SaveYunPanObj;
import com.ys100.yscloudpreview.bean.EventData;
import com.ys100.yscloudpreview.manager.PreViewHelper;
import com.ys100.yscloudpreview.manager.YsPreViewEngine;
import com.ys100.ysonlinepreview.bean.YsEventData;
import com.ys100.ysonlinepreview.engine.YsPreEngine;
import com.ys100.ysonlinepreview.helper.YsPreHelper;
import com.ys100.ysonlinepreview.listener.YsSendEventToHtml5Listener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YunPanFragment extends LazyWebFragment implements DataChangeObserver<EventType> {
    /**
     * Set by onForwardAndGoBack from the page's "isGoback" key; keeps its default of true until
     * the page sends that key.
     */
    public boolean isGoBack = true;
    public String pageName = "";
    /**
     * Null until the first page_ready; changeUploadAndDownloadNum calls interval on it, so it must
     * run after onPageReady assigns a timer.
     */
    private RxTimer rxTimer;
    @Override
    protected void bindH5Event() {
        // The check matters because EventBus throws if the same subscriber is registered twice,
        // and this method can run more than once.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        LogUtils.i("webView------YunPanFragment--"+webView);
        addTouchLister();
        webView.hideBack();
        // Without user info the fragment goes to login and returns before the title is set and
        // before any H5 event names are bound.
        if(DataManager.getInstance().getUserInfoBean()==null){
            LogUtils.i("---用户信息为空");
            onToLogin();
            return;
        }
        String yunTitle = "";
        // The title comes from the bottom-nav config entry "home" when that config exists; an
        // empty or missing title falls back to the first tab's string resource.
        if(PageConfig.getINSTACE().hasAppBottomNavConfig()){
             yunTitle = PageConfig.getINSTACE().getTitle("home");
        }
        if(TextUtils.isEmpty(yunTitle)) {
            yunTitle = getResources().getString(PageActivity.TAB_TITLES[0]);
        }
        webView.setTitle(yunTitle);
        bindH5();
    }

    /**
     * Called from both bindH5Event and startH5, so these registrations may run more than once for
     * the same fragment.
     */
    private void addTouchLister() {
        DispatchEvent.getINSTANCE().observable.addEventChangeObserver(this);
        MySuperWebViewManager.getINSTANCE().addSuperWeb(this,webView);
        MyLiveDataBus.getInstance()
                .with(NativeOpenWinYunEvent.NATIVE_YUN_OPEN, NativeOpenWinYunEvent.class)
                .observe(this, myEvent -> {
                    onOpenWinEvent(myEvent);
                });
        // If this fragment's webView is no longer registered with the manager, it is re-added
        // first; sendAllEvent then delivers the event to every registered page, not only this one.
        YsPreViewEngine.getInstance().bindSendEventToHtml5((id, data) -> {
            if (MySuperWebViewManager.getINSTANCE().getSuperWeb(YunPanFragment.this)==null){
                MySuperWebViewManager.getINSTANCE().addSuperWeb(YunPanFragment.this, webView);
            }
            MySuperWebViewManager.getINSTANCE().sendAllEvent(id, data);
        });
        // Video playback requested by either preview engine is sent to
        // IntentFactory.intentVideoActivity.
        YsPreViewEngine.getInstance().playVideoListener(IntentFactory::intentVideoActivity);

        YsPreEngine.getInstance().bindSendEventToHtml5(new YsSendEventToHtml5Listener() {
            @Override
            public void sendEventToHtml5(String id, JSONObject data) {
                if (MySuperWebViewManager.getINSTANCE().getSuperWeb(YunPanFragment.this)==null){
                    MySuperWebViewManager.getINSTANCE().addSuperWeb(YunPanFragment.this, webView);
                }
                MySuperWebViewManager.getINSTANCE().sendAllEvent(id, data);
            }
        });
        YsPreEngine.getInstance().playVideoListener(IntentFactory::intentVideoActivity);
    }
    /**
     * 绑定JS事件
     */
    private void bindH5(){
        // Each name is bound with this fragment as the target, so updataEvent and the EventBus
        // handlers can match getFromAct() against this. initReadyOrTime uses the "home" config's
        // wait-for-ready flag and timeout.
        webView.bindH5("page_ready",this )
                .bindH5("coverTabBar",this )
                .bindH5("hideTabBar",this )
                .bindH5("updateImageOrVideo",this )
                .bindH5("download",this )
                .bindH5("backLogin",this)
                .bindH5("refleshData",this)
                .bindH5("userDataChange", this)
                .bindH5("ThirdPartyShare",this)
                .initReadyOrTime(PageConfig.getINSTACE().getWaitReadyEvent("home"),PageConfig.getINSTACE().getTimeoutSec("home"));
    }

    @Override
    protected void lazyInit() {
        startH5();
    }
    /**
     * Loads the home URL only when both the webView and the user info exist; otherwise nothing is
     * loaded.
     */
    public void startH5() {
        addTouchLister();
        SaveYunPanObj.getInstance().setName(this);
        if(webView!=null&&DataManager.getInstance().getUserInfoBean()!=null){
            String token=DataManager.getInstance().getUserInfoBean().getToken();
            LogUtils.i("云盘 startH5...token:"+token);
            // The configured URL pattern is filled with the token as its first argument and the
            // Base64 of the user JSON bytes as its second.
            webView.start(String.format(PageConfig.getINSTACE().getIndexYunUrl(),token,EncryUtil.base64Encode(DataManager.getInstance().getUserJson().getBytes())));
        }
    }

    @Override
    public void updataEvent(EventType eventType) {
        // Observers are shared by all pages, so events raised by other fragments are ignored here.
        if(!eventType.getFromAct().equals(this)){
            return;
        }
        LogUtils.i(eventType.getEventName()+":::"+eventType.getData().toString());
        switch (eventType.getEventName()) {
            case "refleshData"://刷新文件
                Object data = eventType.getData();
                // A refresh request is rebroadcast to all registered pages with the same payload.
                MySuperWebViewManager.getINSTANCE().sendAllEvent("refleshData",data);
                break;
            case "coverTabBar"://隐藏底部栏
                pageActivity.onCoverTabbar(new CoverTabBarEvent(eventType));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenWinEvent(NativeOpenWinYunEvent<EventType> event) {
        EventType eventData = event.getData();
        if(!eventData.getFromAct().equals(this)){
            return;
        }
        LogUtils.i(event.getData() +" data:---"+ event.getData().getData().toString());
        JSONObject obj = (JSONObject) eventData.getData();
        Bundle bundle = new Bundle();
        try {
            String url = obj.getString("url");

            //open_type为true时拼接壳地址
            boolean openType = obj.has("open_type") ? obj.getBoolean("open_type") : false;
            if(openType){
                url = PageConfigUtils.getShellUrl()+url;
            }
            // Adds rander=1 as a query parameter. "a/b" becomes "a/b?rander=1", and "a?x=1"
            // becomes "a?x=1&rander=1". An empty URL is left empty.
            if(!TextUtils.isEmpty(url)){
                if(url.contains("?")){
                    url=url+"&rander=1";
                }else{
                    url=url+"?rander=1";
                }
            }
            // A missing "title" or "url" throws JSONException; it is logged and no activity is
            // opened.
            bundle.putString("title",obj.getString("title"));
            bundle.putString("url",url);
            bundle.putString("from", getClass().getSimpleName());
            // Absent keys default to a wait-ready value of 0 and a timeout of 30.
            bundle.putInt("waitReadyEvent",obj.has("waitReadyEvent")?obj.getInt("waitReadyEvent"):0);
            bundle.putInt("timeoutSec", obj.has("timeoutSec")?obj.getInt("timeoutSec"):30);
            //判断是否是预览
            if (obj.has("preview")) {
                bundle.putBoolean("preview", true);
                bundle.putString("previewJson", obj.toString());

            }else{
                bundle.putBoolean("preview", false);
            }
            ActManager.instance().forwardActivity(getActivity(), OtherActivity.class,bundle);
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void previewEvent(FilePreviewEvent<EventType> event) {
        // The null check and the origin check run before the payload is cast to JSONObject and
        // given to the preview helper with the extended base IP.
        if(event.getData()==null||!event.getData().getFromAct().equals(this)){
            return;
        }
        if (event.getData() != null&&event.getData().getData()!=null) {
            PreViewHelper.handleEventData(getActivity(), HttpConfig.getBaseIP_EX(), new EventData(event.getData().getEventName(), (JSONObject) event.getData().getData()));
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ysPreEvent(YsFilePreviewEvent<EventType> event) {
        if(event.getData()==null||!event.getData().getFromAct().equals(this)){
            return;
        }
        if (event.getData() != null&&event.getData().getData()!=null) {
            YsPreHelper.handleEventData(getActivity(), HttpConfig.getBaseIP_EX(), new YsEventData(event.getData().getEventName(), (JSONObject) event.getData().getData()));
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPreviewPage(ShowPreviewPageEvent<EventType> event) {
        if(event.getData()==null||!event.getData().getFromAct().equals(this)){
            return;
        }
        if (event.getData() != null&&event.getData().getData()!=null) {
            YsPreHelper.handleEventData(getActivity(), HttpConfig.getBaseIP_EX(), new YsEventData(event.getData().getEventName(), (JSONObject) event.getData().getData()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadEvent(OnUpLoadEvent<EventType> event) {
        if(!event.getData().getFromAct().equals(this)){
            return;
        }
        JSONObject data = (JSONObject) event.getData().getData();
        LogUtils.i(data.toString());
        try {
            // With "name", the pid is read from the nested "param" object; without it, the name is
            // empty and pid is read from the top level. A missing key throws before
            // saveUpLoadInfo, so the info is then not saved.
            if(data.has("name"))
                pageActivity.toUpload(null,data.getString("name"),data.getString("type"),data.getJSONObject("param").getString("pid"));
            else
                pageActivity.toUpload(null,"",data.getString("type"),data.getString("pid"));
            DataManager.getInstance().saveUpLoadInfo(data.toString());
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadEvent(OnDownLoadEvent<EventType> event){
        // This event exposes its payload through getT() rather than getData().
        LogUtils.i(event.getT().getFromAct()+"L::::"+this);
        if(!event.getT().getFromAct().equals(this)){
            return;
        }
        LogUtils.i(event.getT().getEventName());
        try {
            // Each element of "list" is parsed into a DownloadInfo, and its path is set to the
            // directory returned for index 0. One bad element aborts the whole list, and
            // onDownList is not called.
            JSONArray dataArry=((JSONObject) event.getT().getData()).getJSONArray("list");
            List<DownloadInfo> downfiles=new ArrayList<>();
            for (int i=0;i<dataArry.length();i++){
                DownloadInfo downloadInfo=new Gson().fromJson(dataArry.getString(i),DownloadInfo.class);
                downloadInfo.setFilePath(DataManager.getInstance().getDownloadDirOrUpDir(getActivity(),0));
                downfiles.add(downloadInfo);
            }
            pageActivity.onDownList(downfiles);
        } catch (JSONException | JsonSyntaxException e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEventMessage<EventType> event) {
        EventType eventType = event.getData();
        if(eventType==null){
            return;
        }
        LogUtils.i(event.getData().getFromAct()+"L::::"+this);
        if(!eventType.getFromAct().equals(this)){
            return;
        }
        // Sharing runs only inside the permission dialog's callback, with request code 5.
        PermissionUtils.getPermissionDialog2(getActivity(), 5, type -> {
            if (eventType.getData()!=null){
                ShareEntity shareEntity = GsonHelper.toObject(((JSONObject) eventType.getData()).toString(), ShareEntity.class);
                FragmentActivity curActivity = getActivity();
                if(shareEntity!=null){
                    // Only "qq", "wechat" and "friends" start a share; any other type does
                    // nothing.
                    switch (shareEntity.getType()) {
                        case "qq":
                            ShareUtils.shareQQ(shareEntity.getTitle(), shareEntity.getUrl(), shareEntity.getContent(), shareEntity.getImage(), curActivity, new PlatformActionListenerSync(curActivity));
                            break;
                        case "wechat":
                            ShareUtils.shareWechat(shareEntity.getTitle(), shareEntity.getUrl(), shareEntity.getContent(), shareEntity.getImage(), curActivity, new PlatformActionListenerSync(curActivity));
                            break;
                        case "friends":
                            ShareUtils.sharepyq(shareEntity.getTitle(), shareEntity.getUrl(), shareEntity.getContent(), shareEntity.getImage(), curActivity, new PlatformActionListenerSync(curActivity));
                            break;
                    }
                }

            }
        });

    }

    /**
     * js准备完成数据
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReady(PageReadyEvent<EventType> event) {
        if (!event.getData().getFromAct().equals(this)) {
            return;
        }
        // A new timer is created on each page_ready, after any earlier one is cancelled.
        if (rxTimer != null) {
            rxTimer.cancel();
        }
        rxTimer = new RxTimer();
        // The loading indicator is hidden, and the count is sent at once and then polled on the
        // new timer.
        onHideProgress();
        changeUploadAndDownloadNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForwardAndGoBack(ForwardAndGoBack<EventType<Object>> event) {
        if (!event.getData().getFromAct().equals(this)) {
            return;
        }
        try {
            JSONObject jsonObject = (JSONObject) event.getData().getData();
            if (jsonObject.has("isGoback")) {
                // The page's key is spelled "isGoback". Any missing key leaves the previous value,
                // and any error is only logged.
                isGoBack = jsonObject.getBoolean("isGoback");
            }
            if (jsonObject.has("pageName")) {
                pageName = jsonObject.getString("pageName");
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }


    /**
     * Counts once right away, then again on every tick of the timer with an interval argument of
     * 3000; all the work happens in ioAction, and action is empty.
     */
    public void changeUploadAndDownloadNum() {
        dealNum();
        rxTimer.interval(3000, new RxTimer.RxIoAction() {
            @Override
            public void action(long number) {

            }

            @Override
            public void ioAction(long number) {
                dealNum();
            }
        });
    }

    /**
     * The last count sent to the pages. It starts at 0, so a first total of 0 is never sent.
     */
    private int countNum = 0;

    /**
     * Adds up the stored downloads and uploads that have a non-empty file path and a state of 0,
     * 2, 3 or 4. For example, downloads in states 0, 1 and 4 plus an upload in state 3 give 3.
     */
    public void dealNum() {
        int number = 0;
        try {
            MMKV userDownloadMMKV = DataManager.getInstance().getUserDownloadMMKV(BaseApp.getAppContext());
            MMKV userUploadMMKV = DataManager.getInstance().getUserUploadMMKV(BaseApp.getAppContext());
            // With neither store available the method returns, and countNum is left unchanged.
            if (userDownloadMMKV == null && userUploadMMKV == null) {
                return;
            }
            // A store without its "__download_info" key adds nothing to the count.
            if (userDownloadMMKV != null && userDownloadMMKV.contains("__download_info")) {
                String resultInfo = userDownloadMMKV.decodeString("__download_info");
                List<DownloadInfo> downloadInfos = new Gson().fromJson(resultInfo, new TypeToken<List<DownloadInfo>>() {
                }.getType());
                for (BaseInfo baseInfo : downloadInfos) {
                    if (baseInfo instanceof DownloadInfo) {
                        if (!TextUtils.isEmpty(baseInfo.getFilePath())) {
                            if (((DownloadInfo) baseInfo).getState() == 4 || ((DownloadInfo) baseInfo).getState() == 2 || ((DownloadInfo) baseInfo).getState() == 3 || ((DownloadInfo) baseInfo).getState() == 0) {
                                number++;
                            }
                        }

                    }
                }

            }
            // The same rule is applied to the "__upload_info" list, with the states checked in a
            // different order.
            if (userUploadMMKV != null && userUploadMMKV.contains("__upload_info")) {
                String resultInfo = userUploadMMKV.decodeString("__upload_info");
                List<UploadInfo> uploadInfos = new Gson().fromJson(resultInfo, new TypeToken<List<UploadInfo>>() {
                }.getType());
                for (BaseInfo baseInfo : uploadInfos) {
                    if (baseInfo instanceof UploadInfo) {
                        if (!TextUtils.isEmpty(baseInfo.getFilePath())) {
                            if (((UploadInfo) baseInfo).getState() == 4 || ((UploadInfo) baseInfo).getState() == 3 || ((UploadInfo) baseInfo).getState() == 2 || ((UploadInfo) baseInfo).getState() == 0) {
                                number++;
                            }
                        }

                    }
                }

            }
            // An unchanged total sends nothing, so each poll reaches the pages only when the total
            // differs from the last one sent.
            if (countNum == number) {
                return;
            }
            countNum = number;
            JSONObject dataJson = new JSONObject();
            // The page receives the total under the key "numm" in the
            // "changeUploadAndDownloadNumm" event.
            dataJson.put("numm", number);
            LogUtils.e("numm-----" + number);
            MySuperWebViewManager.getINSTANCE().sendAllEvent("changeUploadAndDownloadNumm", dataJson);
        } catch (Exception e) {
            // Any failure, such as unparsable stored JSON, is only logged; countNum keeps its old
            // value, so the next poll tries again.
            LogUtils.e("发送numm错误--" + e.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rxTimer != null) {
            rxTimer.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}
