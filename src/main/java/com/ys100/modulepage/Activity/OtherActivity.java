/*
 * Runs a web page in a native window and relays messages between its script and the app. initData
 * fills fields from the launching intent, then webEvent binds the named script events and loads
 * the url. Messages arrive by three routes: EventBus handlers, the DispatchEvent observer
 * updataEvent, and LiveData observers for copy and close. Each event carries the activity it came
 * from, and most handlers ignore events from another instance, since several such pages can be
 * open at once. Upload, download and tab bar work is passed to the running PageActivity, which is
 * looked up on first use and kept in pageActivity.
 */
package com.ys100.modulepage.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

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
import com.ys100.modulesuperwebview.EventManager.MyEvent.ForwardAndGoBack;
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

public class OtherActivity extends BaseWebViewActivity implements MyWebView.OnBackClick, DataChangeObserver<EventType> {
    private String title;
    private String url;
    /**
     * Origin tag read from the intent and passed on unchanged to every page opened from this one.
     */
    private volatile String from;
    /**
     * Passed with timeoutSec to initReadyOrTime; the intent defaults are 0 and 30.
     */
    private int waitReadyEvent;
    private int timeoutSec;
    private boolean hideTitle;
    //添加回退的控制功能
    private boolean isGoBack = true;
    /**
     * Name of the web page level sent with gobackLevel; while it is empty, nothing is sent.
     */
    private String pageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with DispatchEvent so updataEvent receives script events, and records the web
        // view so sendAllEvent reaches it; onDestroy undoes both.
        DispatchEvent.getINSTANCE().observable.addEventChangeObserver(this);
        MySuperWebViewManager.getINSTANCE().addSuperWeb(this, webView);
    }

    @Override
    protected void initView() {
        super.initView();
        //视频监听
        if (YsPreViewEngine.getInstance().getPlayVideoListener() == null) {
            YsPreViewEngine.getInstance().playVideoListener(IntentFactory::intentVideoActivity);
        }
        if (YsPreEngine.getInstance().getPlayVideoListener() == null) {
            YsPreEngine.getInstance().playVideoListener(IntentFactory::intentVideoActivity);
        }
    }

    @Override
    protected void initData() {
        // The copy-link observer follows this activity's lifecycle and routes into the same
        // handler that the EventBus subscription uses.
        MyLiveDataBus.getInstance().with(CopyLinkEvent.COPY_LINK, EventType.class).observe(this, eventType -> {
            onCopyLinkEvent(new CopyLinkEvent<EventType>(eventType));
        });
        // webEvent reads url, title, waitReadyEvent and timeoutSec, so these fields are filled
        // before super.initData(). Missing ints fall back to 0 and 30 seconds, and hideTitle
        // defaults to false.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        url = bundle.getString("url");
        from = bundle.getString("from");
        hideTitle = bundle.getBoolean("hideTitle", false);
        waitReadyEvent = bundle.getInt("waitReadyEvent", 0);
        timeoutSec = bundle.getInt("timeoutSec", 30);
        if (hideTitle) webView.hideTitle();
        //H5发送了CloseWin关闭本页面
        MyLiveDataBus.getInstance().with("closeWin", EventType.class).observe(this, eventType -> {
            onCloseWinEvent(new NativeCloseWinEvent<EventType>(eventType));
        });
        // Both close names lead to onCloseWinEvent, which acts only when the event came from this
        // page.
        MyLiveDataBus.getInstance().with("closeWindow", EventType.class).observe(this, eventType -> {
            onCloseWinEvent(new NativeCloseWinEvent<EventType>(eventType));
        });
        super.initData();
    }

    @Override
    protected void bindH5Event() {
        webEvent();
    }

    /**
     * 与h5交互事件
     */
    private void webEvent() {
        // Without a logged-in user the page goes to login and returns, so no events are bound and
        // the url is never loaded.
        if (DataManager.getInstance().getUserInfoBean() == null) {
            onToLogin();
            LogUtils.e("用户信息为空");
            return;
        }
        // Each named script event is bound with this activity as its receiver; the wait flag and
        // timeout come from the intent.
        webView.initReadyOrTime(waitReadyEvent, timeoutSec)
                .bindH5("refleshData", this)
                .bindH5("copyLink", this)
                .bindH5("backLogin", this)
                .bindH5("userDataChange", this)
                .bindH5("closeMoveWin", this)
                .bindH5("download", this)
                .bindH5("page_ready", this)
                .bindH5("closeWindow", this)
                .bindH5("coverTabBar", this)
                .bindH5("hideTabBar", this)
                .bindH5("updateImageOrVideo", this);
        // setTitle is skipped for a null or empty title.
        if (title != null && !title.isEmpty()) {
            webView.setTitle(title);
        }
        webView.setOnBackClick(this);
        webView.start(url);
    }


    @Override
    public void clickBack() {
        onBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, so this check keeps
        // repeated onStart calls from failing. Unregistering happens only in onDestroy, so a
        // stopped page still receives events.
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
    public void onOpenWinEvent(NativeOpenWinOtherEvent<EventType> event) {
        //打开不同链接都是会执行次方法
        if (!event.getT().getFromAct().equals(this)) return;
        LogUtils.i(event.getT() + "");
        JSONObject object = (JSONObject) event.getT().getData();
        Bundle bundle = new Bundle();
        try {
            // The URL is built in steps. With open_type true the shell prefix is joined in front,
            // then rander=1 is appended with ? or & depending on whether a query exists: "a/b"
            // becomes prefix+"a/b?rander=1", and "x?y=1" becomes "x?y=1&rander=1".
            String url = object.getString("url");
            boolean open_type = object.has("open_type") && object.getBoolean("open_type");
            if (open_type) {
                //路径拼接前缀
                url= PageConfigUtils.getShellUrl()+url;
            }
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    url += "&rander=1";
                } else {
                    url += "?rander=1";
                }
            }
            // title and url are required: a missing key throws JSONException, which is logged,
            // and no page opens.
            bundle.putString("title", object.getString("title"));
            bundle.putString("url", url);
            bundle.putString("from", from);
            bundle.putInt("waitReadyEvent", object.has("waitReadyEvent") ?
                    object.getInt("waitReadyEvent") : 0);
            bundle.putInt("timeoutSec", object.has("timeoutSec") ?
                    object.getInt("timeoutSec") : 30);
            // Only the presence of preview matters, not its value; when it is present, the whole
            // request JSON travels to the new page as previewJson.
            if (object.has("preview")) {
                bundle.putBoolean("preview", true);
                bundle.putString("previewJson", object.toString());
            } else {
                bundle.putBoolean("preview", false);
            }
            // Each request opens a new OtherActivity on top, which inherits this page's from
            // value.
            Intent intent = new Intent(OtherActivity.this, OtherActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (JSONException e) {
            LogUtils.e("打开页面失败：" + e.getMessage());
        }
    }

    /**
     * Not an EventBus subscriber: the closeWin and closeWindow LiveData observers set up in
     * initData call it.
     */
    public void onCloseWinEvent(NativeCloseWinEvent<EventType> event) {
        if (!event.getT().getFromAct().equals(this)) return;
        onBack();
    }

    /**
     * 返回事件
     */
    private void onBack() {
        finish();
    }

    /**
     * Copies the name field of the event data to the clipboard as plain text. No origin check is
     * made here, and a missing name is logged and leaves the clipboard unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCopyLinkEvent(CopyLinkEvent<EventType> event) {
        LogUtils.i(event.getData() + "");
        JSONObject object = (JSONObject) event.getData().getData();
        try {
            String s = object.getString("name");
            LogUtils.i(s);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", s);
            clipboard.setPrimaryClip(clipData);
        } catch (JSONException e) {
            LogUtils.e("复制失败：" + e.getMessage());
        }
    }

    @Override
    public void updataEvent(EventType eventType) {
        // Events from other pages are dropped before logging.
        if (!eventType.getFromAct().equals(this)) return;
        LogUtils.i(eventType.getEventName() + ":::" + eventType.getData().toString() + ":::" + eventType.getFromAct() + "???" + this);
        switch (eventType.getEventName()) {
            case "refleshData":
                Object data = eventType.getData();
                // refleshData is relayed to every registered web view, so other open pages also
                // refresh with the same data.
                MySuperWebViewManager.getINSTANCE().sendAllEvent("refleshData",
                        data);
                break;
            case "coverTabBar":
                // PageActivity is looked up on first need and kept for later events.
                if (pageActivity == null) {
                    pageActivity = (PageActivity) ActManager.instance().returnActiviti(PageActivity.class);
                }
                CoverTabBarEvent<EventType> tabBarEvent = new CoverTabBarEvent<>(eventType);
                pageActivity.onCoverTabbar(tabBarEvent);
                break;
        }
    }

    //上传h5所要文件的信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadEvent(OnUpLoadEvent<EventType> onDownLoadEvent) {
        if (!onDownLoadEvent.getData().getFromAct().equals(this)) return;
        JSONObject object = (JSONObject) onDownLoadEvent.getData().getData();
        LogUtils.i(object.toString());
        if (pageActivity == null) {
            pageActivity = (PageActivity) ActManager.instance().returnActiviti(PageActivity.class);
        }
        try {
            // Two request shapes are accepted. With name, the pid sits inside param; without it,
            // pid is at top level and an empty name is passed. type is read at top level in both.
            if (object.has("name")) {
                pageActivity.toUpload(this, object.getString("name"),
                        object.getString("type"), object.getJSONObject("param").getString("pid"));
            } else {
                pageActivity.toUpload(this, "",
                        object.getString("type"), object.getString("pid"));
            }
            //存储h5上传时的数据
            DataManager.getInstance().saveUpLoadInfo(object.toString());
        } catch (JSONException e) {
            LogUtils.e("上传失败：" + e.getMessage());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadEvent(OnDownLoadEvent<EventType> event) {
        LogUtils.i(event.getT().getFromAct() + "L::::" + this);
        if (!event.getT().getFromAct().equals(this)) return;
        LogUtils.i(event.getT().getEventName());
        if (pageActivity == null) {
            pageActivity = (PageActivity) ActManager.instance().returnActiviti(PageActivity.class);
        }
        try {
            JSONObject data = (JSONObject) event.getT().getData();
            JSONArray formData = data.getJSONArray("list");
            List<DownloadInfo> downloadInfos = new ArrayList<>();
            // Each list entry is parsed on its own and given the same download directory. One bad
            // entry aborts the whole batch, so nothing is handed over. An empty list hands over an
            // empty list.
            for (int i = 0; i < formData.length(); i++) {
                DownloadInfo downloadInfo = new Gson().fromJson(formData.getString(i), DownloadInfo.class);
                //设置下载文件存放位置;
                String downPath = DataManager.getInstance().getDownloadDirOrUpDir(this, 0);
                downloadInfo.setFilePath(downPath);
                downloadInfos.add(downloadInfo);
            }
            pageActivity.onDownList(downloadInfos);
        } catch (JSONException | JsonSyntaxException e) {
            LogUtils.e("下载失败：" + e.getMessage());
        }
    }

    //H5已经准备好交互任务了
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReady(PageReadyEvent<EventType> event) {
        if (!event.getData().getFromAct().equals(this)) return;
        // The progress bar is hidden only when the web view exists and its load state is not -1.
        if (null != webView && webView.getLoadState() != -1) {
            webView.hideProgress();
        }
    }

    // 文件预览
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void previewEvent(FilePreviewEvent<EventType> event) {
        // Previews run only while the foreground activity is a FragmentActivity; otherwise the
        // event is dropped before the origin check.
        Activity activity = RunningActivityManager.getInstance().currentActivity();
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity context = (FragmentActivity) activity;
        if (!event.getData().getFromAct().equals(this)) return;
        if (event.getData() != null && event.getData().getData() != null) {
            // The event name and its JSON go to the preview helper together with the base address
            // from HttpConfig.
            PreViewHelper.handleEventData(this, HttpConfig.getBaseIP_EX(), new EventData(event.getData().getEventName(), (JSONObject) event.getData().getData()));
        }
    }

    //新预览数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ysPreEvent(YsFilePreviewEvent<EventType> event) {
        Activity activity = RunningActivityManager.getInstance().currentActivity();
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity context = (FragmentActivity) activity;
        if (!event.getData().getFromAct().equals(this)) return;
        if (event.getData() != null && event.getData().getData() != null) {
            YsPreHelper.handleEventData(this, HttpConfig.getBaseIP_EX(), new YsEventData(event.getData().getEventName(), (JSONObject) event.getData().getData()));
        }
    }

    // 直接显示预览界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPreviewPage(ShowPreviewPageEvent<EventType> event) {
        if (!event.getData().getFromAct().equals(this)) return;
        if (event.getData() != null && event.getData().getData() != null) {
            // Uses the same helper as ysPreEvent, but without the foreground activity check.
            YsPreHelper.handleEventData(this, HttpConfig.getBaseIP_EX(), new YsEventData(event.getData().getEventName(), (JSONObject) event.getData().getData()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForwardAndGoBack(ForwardAndGoBack<EventType<Object>> goBack) {
        if (!goBack.getData().getFromAct().equals(this)) {
            return;
        }
        try {
            // isGoback and pageName are optional, and an absent key keeps the earlier value.
            // Swipe-back is enabled exactly when isGoBack is true. Any error is logged and keeps
            // what was already set.
            JSONObject jsonObject = ((JSONObject) goBack.getData().getData());
            if (jsonObject.has("isGoback")) {
                isGoBack = jsonObject.getBoolean("isGoback");
            }
            if (jsonObject.has("pageName")) {
                pageName = jsonObject.getString("pageName");
            }
            if (mSwipeBackHelper != null) {
                mSwipeBackHelper.setSwipeBackEnable(isGoBack);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While isGoBack is false, the back key is consumed and the web page is asked to step back
        // instead. This happens even when pageName is empty and nothing is sent.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!isGoBack) {
                // 这里执行的是h5退回
                // 这里重写返回键
                netDiscControlGoBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 触发网盘执行返回事件
     */
    private void netDiscControlGoBack() {
        try {
            // Sends {"pageName": pageName} as gobackLevel to every registered web view.
            if(!TextUtils.isEmpty(pageName)) {
                JSONObject goBack = new JSONObject();
                goBack.put("pageName", pageName);
                MySuperWebViewManager.getINSTANCE().sendAllEvent("gobackLevel", goBack);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }
}
