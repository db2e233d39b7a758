/*
 * Hosts an H5 page in a web view and turns the page's events into native actions: opening further
 * pages, copying links, uploads, downloads, file previews and tab-bar changes. Events reach it
 * through three channels, and it joins each at a different point: the DispatchEvent observable in
 * onCreate (updataEvent), LiveData in initData (copy link and close window), and EventBus in
 * onStart (the @Subscribe methods). It leaves the first and third in onDestroy, while the LiveData
 * observers follow the lifecycle. Every handler compares the event's getFromAct with this, so that
 * only events raised by this screen's own page are acted on. Upload, download and tab-bar work is
 * handed to the PageActivity found through ActManager, cached in the pageActivity field.
 */
package com.ys100.modulepage.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.PageConfigUtils;
import com.ys100.modulelib.utils.RunningActivityManager;
import com.ys100.modulepage.Base.BaseWebViewActivity;
import com.ys100.modulepage.PageActivity;
import com.ys100.modulepage.adapter.bean.DownloadInfo;
import com.ys100.modulepage.factory.IntentFactory;
import com.ys100.modulesuperwebview.EventManager.DispatchEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.CopyLinkEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.CoverTabBarEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.FilePreviewEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NativeCloseWinEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NativeOpenWinOtherEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnDownLoadEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnUpLoadEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.PageReadyEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.ShowPreviewPageEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.YsFilePreviewEvent;
import com.ys100.modulesuperwebview.EventType;
import com.ys100.modulesuperwebview.MySuperWebViewManager;
import com.ys100.modulesuperwebview.MyWebView;
import com.ys100.modulesuperwebview.Observer.DataChangeObserver;
import com.ys100.yscloudpreview.bean.EventData;
import com.ys100.yscloudpreview.manager.PreViewHelper;
import com.ys100.yscloudpreview.manager.YsPreViewEngine;
import com.ys100.ysonlinepreview.bean.YsEventData;
import com.ys100.ysonlinepreview.engine.YsPreEngine;
import com.ys100.ysonlinepreview.helper.YsPreHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseWebViewActivity implements MyWebView.OnBackClick, DataChangeObserver<EventType> {

    private String url, titleName;
    /**
     * waitReadyEvent and timeoutSec come from the intent with defaults 0 and 30 and are passed to
     * initReadyOrTime before the page starts.
     */
    private int waitReadyEvent, timeoutSec;
    /**
     * Copied unchanged into every child ShareActivity opened from this page, so the value
     * propagates down a chain of opened windows.
     */
    private volatile String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy; updataEvent receives the bound H5 events
        // through this observer.
        DispatchEvent.getINSTANCE().observable.addEventChangeObserver(this);
        MySuperWebViewManager.getINSTANCE().addSuperWeb(this, webView);
    }

    @Override
    protected void initView() {
        super.initView();
        webView.addNative(getClass().getSimpleName());
        // A video listener is installed only when none exists. The first ShareActivity therefore
        // sets IntentFactory::intentVideoActivity on both preview engines, and later instances
        // leave it as is.
        if (YsPreViewEngine.getInstance().getPlayVideoListener()==null){
            YsPreViewEngine.getInstance().playVideoListener(IntentFactory::intentVideoActivity);
        }
        if (YsPreEngine.getInstance().getPlayVideoListener()==null){
            YsPreEngine.getInstance().playVideoListener(IntentFactory::intentVideoActivity);
        }
    }

    @Override
    protected void initData() {
        // Copy-link events also arrive over LiveData, observed with this screen's lifecycle, in
        // addition to the EventBus subscription on onCopyLinkEvent.
        MyLiveDataBus.getInstance().with(CopyLinkEvent.COPY_LINK, EventType.class).observe(this, eventType -> onCopyLinkEvent(new CopyLinkEvent<EventType>(eventType)));

        // These keys match the ones onOpenWinEvent writes, so pages opened from here read their
        // own title, url and timing the same way.
        Bundle bundle = getIntent().getExtras();
        titleName = bundle.getString("title");
        url = bundle.getString("url");
        from = bundle.getString("from");
        waitReadyEvent = bundle.getInt("waitReadyEvent", 0);
        timeoutSec = bundle.getInt("timeoutSec", 30);

        MyLiveDataBus.getInstance().with("closeWin", EventType.class).observe(this, eventType -> onCloseWinEvent(new NativeCloseWinEvent<EventType>(eventType)));
        // The fields used by webEvent are assigned before the base initData runs.
        super.initData();
    }

    @Override
    protected void bindH5Event() {
        webEvent();
    }

    private void webEvent() {
        // Without user info the login flow is started and no page is loaded.
        if (DataManager.getInstance().getUserInfoBean() == null) {
            onToLogin();
        } else {
            // Each bindH5 name is routed to this observer, and the calls chain on the returned web
            // view. Only refleshData and coverTabBar get handling in updataEvent; the other names
            // pass through it without action.
            MyWebView superWebX5 = webView.initReadyOrTime(waitReadyEvent, timeoutSec);
            superWebX5.bindH5("refleshData", this)//刷新页面
                    .bindH5("copyLink", this)//复制链接
                    .bindH5("backLogin", this)//重新登录
                    .bindH5("userDataChange", this)//用户数据变化
                    .bindH5("closeMoveWin", this)//关闭页面
                    .bindH5("download", this)//下载事件
                    .bindH5("coverTabBar", this)//tabbar
                    .bindH5("hideTabBar", this).bindH5("updateImageOrVideo",this);
            // The title is set only when the intent supplied a non-empty one.
            if (titleName != null && !titleName.isEmpty()) {
                superWebX5.setTitle(titleName);
            }
            webView.setOnBackClick(this);
            webView.start(url);
        }
    }

    @Override
    public void clickBack() {
        onBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so the check prevents a second
        // registration. Unregistering happens only in onDestroy, so events are still received
        // while the screen is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            LogUtils.i(toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            LogUtils.i(toString());
            EventBus.getDefault().unregister(this);
        }
        MySuperWebViewManager.getINSTANCE().removeSuperWeb(this);
        DispatchEvent.getINSTANCE().observable.removeEventChangeObserver(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenWinEvent(NativeOpenWinOtherEvent<EventType> openWinEvent) {
        EventType eventType = openWinEvent.getT();
        if (!eventType.getFromAct().equals(this)) return;//过滤不同的主题来的事件
        LogUtils.i("" + String.valueOf(openWinEvent.getT()));
        JSONObject obj = (JSONObject) eventType.getData();
        Bundle bundle = new Bundle();
        try {
            String url = obj.getString("url");
            boolean open_type;
            if (obj.has("open_type")) {
                open_type = obj.getBoolean("open_type");
            } else {
                open_type = false;
            }
            // When open_type is true, the shell URL is prefixed, so "a/b" becomes the shell URL
            // followed by "a/b".
            if (open_type) {
                url = PageConfigUtils.getShellUrl() + url;
            }
            if (!TextUtils.isEmpty(url)) {
                // A rander=1 query parameter is always appended: "p?x=1" becomes "p?x=1&rander=1",
                // and "p" becomes "p?rander=1".
                if (url.contains("?")) {
                    url = url + "&rander=1";
                } else {
                    url = url + "?rander=1";
                }
            }
            bundle.putString("title", obj.getString("title"));
            bundle.putString("url", url);
            bundle.putString("from", from);
            // Defaults are the same 0 and 30 that initData falls back to.
            bundle.putInt("waitReadyEvent", obj.has("waitReadyEvent") ? obj.getInt("waitReadyEvent") : 0);
            bundle.putInt("timeoutSec", obj.has("timeoutSec") ? obj.getInt("timeoutSec") : 30);
            // Any "preview" key, whatever its value, marks the new page as a preview and passes
            // the whole event JSON along as previewJson.
            if (obj.has("preview")) {
                bundle.putBoolean("preview", true);
                bundle.putString("previewJson", obj.toString());
            } else {
                bundle.putBoolean("preview", false);
            }
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (JSONException e) {
        }
    }

    /**
     * Not an EventBus subscriber; it is invoked from the "closeWin" LiveData observer set up in
     * initData.
     */
    public void onCloseWinEvent(NativeCloseWinEvent<EventType> closeWinEvent) {
        if (!closeWinEvent.getT().getFromAct().equals(this)) return;//过滤不同的主题来的事件
        onBack();
    }

    private void onBack() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCopyLinkEvent(CopyLinkEvent<EventType> copyLinkEvent) {
        if (!copyLinkEvent.getData().getFromAct().equals(this)) return;//过滤不同的主题来的事件
        LogUtils.i("" + String.valueOf(copyLinkEvent.getData()));
        JSONObject obj = (JSONObject) copyLinkEvent.getData().getData();
        try {
            String name = obj.getString("name");
            LogUtils.i(name);
            ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("text", name);
            myClipboard.setPrimaryClip(myClip);
        } catch (JSONException e) {
            LogUtils.e("复制失败：" + e.getMessage());
        }
    }

    @Override
    public void updataEvent(EventType eventType) {
        if (!eventType.getFromAct().equals(this)) return;//过滤不同的主题来的事件
        LogUtils.i(eventType.getEventName() + ":::" + eventType.getData().toString() + ":::" + eventType.getFromAct() + "???" + this);
        switch (eventType.getEventName()) {
            case "refleshData":
                Object obj = eventType.getData();
                MySuperWebViewManager.getINSTANCE().sendAllEvent("refleshData", obj);
                break;
            case "coverTabBar"://打开或者关闭底部tabar
                // PageActivity is looked up once and cached in the inherited field; the upload and
                // download handlers reuse the same lazy lookup.
                if (pageActivity == null) {
                    pageActivity = (PageActivity) ActManager.instance().returnActiviti(PageActivity.class);
                }
                pageActivity.onCoverTabbar(new CoverTabBarEvent<EventType>(eventType));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadEvent(OnUpLoadEvent<EventType> onUpLoadEvent) {
        if (!onUpLoadEvent.getData().getFromAct().equals(this)) return;
        JSONObject obj = (JSONObject) onUpLoadEvent.getData().getData();
        LogUtils.i(obj.toString());
        if (pageActivity == null) {
            pageActivity = (PageActivity) ActManager.instance().returnActiviti(PageActivity.class);
        }
        try {
            if (obj.has("name")) {
                pageActivity.toUpload(this, obj.getString("name"), obj.getString("type"), obj.getJSONObject("param").getString("pid"));
            } else {
                pageActivity.toUpload(this, "", obj.getString("type"), obj.getString("pid"));
            }
            DataManager.getInstance().saveUpLoadInfo(obj.toString());
        } catch (JSONException e) {
            LogUtils.e("上传失败：" + e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadEvent(OnDownLoadEvent<EventType> onDownLoadEvent) {
        LogUtils.i(onDownLoadEvent.getT().getFromAct() + "L::::" + this);
        if (!onDownLoadEvent.getT().getFromAct().equals(this)) return;
        LogUtils.i(onDownLoadEvent.getT().getEventName());
        if (pageActivity == null) {
            pageActivity = (PageActivity) ActManager.instance().returnActiviti(PageActivity.class);
        }
        try {
            JSONObject obj = (JSONObject) onDownLoadEvent.getT().getData();
            JSONArray array = obj.getJSONArray("list");
            List<DownloadInfo> downloadInfos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                DownloadInfo downloadInfo = new Gson().fromJson(array.getString(i), DownloadInfo.class);
                downloadInfo.setFilePath(DataManager.getInstance().getDownloadDirOrUpDir(this, 0));
                downloadInfos.add(downloadInfo);
            }
            pageActivity.onDownList(downloadInfos);
        } catch (JSONException | JsonSyntaxException e) {
            LogUtils.e("下载失败：" + e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReady(PageReadyEvent<EventType> pageReadyEvent) {
        if (!pageReadyEvent.getData().getFromAct().equals(this)) return;
        // The progress indicator is left alone when there is no web view or its load state is -1.
        if (webView == null || webView.getLoadState() == -1) {
            return;
        }
        webView.hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void previewEvent(FilePreviewEvent<EventType> event) {
        Activity currentActivity = RunningActivityManager.getInstance().currentActivity();
        if (!(currentActivity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) currentActivity;
        if (!event.getData().getFromAct().equals(this)) return;
        if (event.getData()==null||event.getData().getData()==null){
            return;
        }
        PreViewHelper.handleEventData(this, HttpConfig.getBaseIP_EX(),new EventData(event.getData().getEventName(), (JSONObject) event.getData().getData()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ysPreEvent(YsFilePreviewEvent<EventType> event) {
        Activity currentActivity = RunningActivityManager.getInstance().currentActivity();
        if (!(currentActivity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) currentActivity;
        if (!event.getData().getFromAct().equals(this)) return;
        if (event.getData()==null||event.getData().getData()==null){
            return;
        }
        YsPreHelper.handleEventData(this, HttpConfig.getBaseIP_EX(),new YsEventData(event.getData().getEventName(), (JSONObject) event.getData().getData()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPreviewPage(ShowPreviewPageEvent<EventType> event){
        if (!event.getData().getFromAct().equals(this)) return;
        if (event.getData()==null||event.getData().getData()==null){
            return;
        }
        YsPreHelper.handleEventData(this, HttpConfig.getBaseIP_EX(),new YsEventData(event.getData().getEventName(), (JSONObject) event.getData().getData()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
