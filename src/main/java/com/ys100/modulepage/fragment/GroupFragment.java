/*
 * Hosts the group-space web page in the base class's webView and connects it to native features.
 * bindH5Event registers the fragment on EventBus and with MySuperWebViewManager, wires both
 * preview engines to forward their events into the web views, and sets the title; lazyInit then
 * loads the page through startH5. The page's messages come back as EventBus events. Each handler
 * first drops events whose origin is not this fragment, then opens a page, preview, upload,
 * download or share. onDestroy undoes the EventBus and manager registrations.
 */
package com.ys100.modulepage.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.EncryUtil;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.PageConfigUtils;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulepage.Activity.OtherActivity;
import com.ys100.modulepage.Base.LazyWebFragment;
import com.ys100.modulepage.Entity.ShareEntity;
import com.ys100.modulepage.PageActivity;
import com.ys100.modulepage.PageConfig;
import com.ys100.modulepage.adapter.bean.DownloadInfo;
import com.ys100.modulepage.factory.IntentFactory;
import com.ys100.modulepage.share.PlatformActionListenerSync;
import com.ys100.modulepage.share.ShareUtils;
import com.ys100.modulesuperwebview.EventManager.MyEvent.FilePreviewEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NativeOpenWinGroupEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnDownLoadEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnUpLoadEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.PageReadyEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.ShareEventMessage;
import com.ys100.modulesuperwebview.EventManager.MyEvent.ShowPreviewPageEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.YsFilePreviewEvent;
import com.ys100.modulesuperwebview.EventType;
import com.ys100.modulesuperwebview.MySuperWebViewManager;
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

public class GroupFragment extends LazyWebFragment {
    @Override
    protected void bindH5Event() {
        //保证OnWinEvent 只注册一次
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtils.i("webView------GroupFragment--" + webView);
        // Registers this fragment's webView with the shared manager, keyed by this fragment, so
        // getSuperWeb(this) in the preview callbacks can find it.
        MySuperWebViewManager.getINSTANCE().addSuperWeb(this, webView);
        initEvent();
        webView.hideBack();

        String title = "";
        if (PageConfig.getINSTACE().hasAppBottomNavConfig()) {
            title = PageConfig.getINSTACE().getTitle("group");
        }
        // The title comes from the "group" bottom-nav config. It falls back to the group tab's title
        // when no config exists or the config gives an empty title.
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(PageActivity.TAB_TITLES[1]);
        }
        webView.setTitle(title);
    }

    private void initEvent() {
        // Both preview engines are singletons. Each callback forwards any event the engine raises
        // to the web views through sendAllEvent, first adding this fragment's webView again if the
        // manager has no entry for this fragment.
        YsPreViewEngine.getInstance().bindSendEventToHtml5((event, json) -> {
            if (MySuperWebViewManager.getINSTANCE().getSuperWeb(this) == null)
                MySuperWebViewManager.getINSTANCE().addSuperWeb(this, webView);
            MySuperWebViewManager.getINSTANCE().sendAllEvent(event, json);
        });
        //播放视频
        YsPreViewEngine.getInstance().playVideoListener(IntentFactory::intentVideoActivity);

        com.ys100.ysonlinepreview.engine.YsPreEngine.getInstance().
                bindSendEventToHtml5(new YsSendEventToHtml5Listener() {
                    @Override
                    public void sendEventToHtml5(String event, JSONObject json) {
                        if (MySuperWebViewManager.getINSTANCE().getSuperWeb(GroupFragment.this) == null)
                            MySuperWebViewManager.getINSTANCE().addSuperWeb(GroupFragment.this, webView);
                        MySuperWebViewManager.getINSTANCE().sendAllEvent(event, json);
                    }
                });
        // Unlike the first engine, YsPreEngine gets the video launcher only when it has none yet,
        // so a listener that is already set is kept.
        if (YsPreEngine.getInstance().getPlayVideoListener() == null) {
            YsPreEngine.getInstance().playVideoListener(IntentFactory::intentVideoActivity);
        }
    }


    @Override
    protected void lazyInit() {
        // Page loading happens here, in the base class's lazy-init hook, and not in bindH5Event.
        startH5();
    }

    public void startH5() {
        // Without stored user info there is no token to put in the URL, so the fragment asks for
        // login and loads nothing.
        if (DataManager.getInstance().getUserInfoBean() == null) {
            LogUtils.i("groupFragment 用户信息为 null");
            onToLogin();
            return;
        }
        MySuperWebViewManager.getINSTANCE().addSuperWeb(this, webView);
        String token = DataManager.getInstance().getUserInfoBean().getToken();
        LogUtils.i("群组空间 startH5...");

        // Each bindH5 name is a page message that this fragment handles. The ready-wait flag and
        // the timeout come from the "group" page config. start loads the my-group index URL, a
        // format string filled in order with the login token and the Base64 of the user JSON
        // bytes.
        webView
                .bindH5("hideTabBar", this) // 隐藏底部tab
                .bindH5("page_ready", this)
                .bindH5("coverTabBar", this)
                .bindH5("updateImageOrVideo", this)
                .bindH5("download", this)
                .bindH5("backLogin", this)
                .initReadyOrTime(PageConfig.getINSTACE().getWaitReadyEvent("group"), PageConfig.getINSTACE().getTimeoutSec("group"))
                .start(String.format(PageConfig.getINSTACE().getIndexMygroupUrl(), token, EncryUtil.base64Encode(DataManager.getInstance().getUserJson().getBytes())));
    }


    /**
     * Opens a page requested by the web view in a separate OtherActivity. EventBus delivers a
     * posted event to every registered subscriber, so the fromAct check keeps only requests raised
     * by this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenWinEvent(NativeOpenWinGroupEvent<EventType> eventType) {
        EventType eventData = eventType.getT();
        if (!eventData.getFromAct().equals(this)) {
            return;
        }
        LogUtils.i("" + eventType.getT());
        Bundle bundle = new Bundle();
        // The payload must be a JSONObject with "url" and "title". A missing key throws
        // JSONException, which is swallowed, so nothing opens.
        JSONObject json = (JSONObject) eventData.getData();
        try {
            String url = json.getString("url");
            // When open_type is true, the URL is treated as relative and appended to the shell
            // base URL.
            boolean isShellPage = (json.has("open_type") && json.getBoolean("open_type"));
            if (isShellPage) {
                url = PageConfigUtils.getShellUrl() + url;
            }
            // Appends the rander flag with the right separator: "a/b.html" becomes
            // "a/b.html?rander=1", and "a/b.html?x=1" becomes "a/b.html?x=1&rander=1". An empty
            // URL is left as it is.
            if (!TextUtils.isEmpty(url))
                if (url.contains("?")) {
                    url += "&rander=1";
                } else {
                    url += "?rander=1";
                }
            bundle.putString("title", json.getString("title"));
            bundle.putString("url", url);
            bundle.putString("from", this.getClass().getSimpleName());
            // A missing waitReadyEvent defaults to 0 and a missing timeoutSec defaults to 30
            // seconds.
            bundle.putInt("waitReadyEvent", (!json.has("waitReadyEvent")) ? 0 : json.getInt("waitReadyEvent"));
            bundle.putInt("timeoutSec", (!json.has("timeoutSec")) ? 30 : json.getInt("timeoutSec"));
            // Only the presence of the "preview" key counts, not its value. When it is present,
            // the whole request JSON is passed on as previewJson.
            if (json.has("preview")) {
                bundle.putBoolean("preview", true);
                bundle.putString("previewJson", json.toString());
            } else {
                bundle.putBoolean("preview", false);
            }
            ActManager.instance().forwardActivity(getActivity(), OtherActivity.class, bundle);
        } catch (JSONException ignored) {
        }
    }

    /**
     * 预览事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void previewEvent(FilePreviewEvent<EventType> eventData) {
        // Three guards run in order: no event wrapper, an event from another fragment, or no
        // payload. Only then is the payload cast to JSONObject and handed, with its event name and
        // the base address, to the cloud preview helper.
        if (eventData.getData() == null) {
            return;
        }
        if (!eventData.getData().getFromAct().equals(this)) {
            return;
        }
        if (eventData.getData().getData() == null) {
            return;
        }
        PreViewHelper.handleEventData(getActivity(),
                HttpConfig.getBaseIP_EX(),
                new EventData(eventData.getData().getEventName(), (JSONObject) eventData.getData().getData()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ysPreEvent(YsFilePreviewEvent<EventType> eventData) {
        // Uses the same guards as previewEvent but routes the event to the online preview helper
        // YsPreHelper.
        if (eventData.getData() == null) {
            return;
        }
        if (!eventData.getData().getFromAct().equals(this)) {
            return;
        }
        if (eventData.getData().getData() == null) {
            return;
        }
        YsPreHelper.handleEventData(getActivity(),
                HttpConfig.getBaseIP_EX(),
                new YsEventData(eventData.getData().getEventName(), (JSONObject) eventData.getData().getData()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPreviewPage(ShowPreviewPageEvent<EventType> eventData) {
        // Uses the same guards and the same YsPreHelper call as ysPreEvent; only the subscribed
        // event type differs.
        if (eventData.getData() == null) {
            return;
        }
        if (!eventData.getData().getFromAct().equals(this)) {
            return;
        }
        if (eventData.getData().getData() == null) {
            return;
        }
        YsPreHelper.handleEventData(getActivity(),
                HttpConfig.getBaseIP_EX(),
                new YsEventData(eventData.getData().getEventName(), (JSONObject) eventData.getData().getData()));
    }

    /**
     * 上传事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadEvent(OnUpLoadEvent<EventType> uploadEvent) {
        if (!uploadEvent.getData().getFromAct().equals(this)) {
            return;
        }
        JSONObject json = (JSONObject) uploadEvent.getData().getData();
        LogUtils.i(json.toString());
        try {
            // With a "name" key, the parent id is read from the nested "param" object. Without it,
            // the name is empty and "pid" is read at the top level. Both forms need "type".
            if (json.has("name")) {
                pageActivity.toUpload(null, json.getString("name"), json.getString("type"), json.getJSONObject("param").getString("pid"));
            } else {
                pageActivity.toUpload(null, "", json.getString("type"), json.getString("pid"));
            }
            // The upload info is saved only after toUpload returns. A JSON error on any key skips
            // both the upload and the save.
            DataManager.getInstance().saveUpLoadInfo(json.toString());
        } catch (JSONException ignored) {
        }
    }

    /**
     * 下载事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadEvent(OnDownLoadEvent<EventType> downLoadEvent) {
        LogUtils.i(downLoadEvent.getT().getFromAct() + "L::::" + this);
        if (!downLoadEvent.getT().getFromAct().equals(this)) {
            return;
        }
        LogUtils.i(downLoadEvent.getT().getEventName());
        JSONObject json = (JSONObject) downLoadEvent.getT().getData();
        try {
            // Gson turns each element of "list" into a DownloadInfo, and
            // getDownloadDirOrUpDir(activity, 0) gives its file path. The list reaches
            // pageActivity only after the loop, so one bad element drops the whole batch, because
            // both JSON and Gson errors are caught silently.
            JSONArray jsonArray = json.getJSONArray("list");
            List<DownloadInfo> downInfoList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                DownloadInfo downloadInfo = new Gson().fromJson(jsonArray.getString(i), DownloadInfo.class);
                downloadInfo.setFilePath(DataManager.getInstance().getDownloadDirOrUpDir(getActivity(), 0));
                downInfoList.add(downloadInfo);
            }
            pageActivity.onDownList(downInfoList);
        } catch (JSONException | JsonSyntaxException e) {
        }
    }

    /**
     * 分享事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEventMessage<EventType> message) {
        EventType eventType = message.getData();
        if (eventType == null) {
            return;
        }
        LogUtils.i(message.getData().getFromAct() + "L::::" + this);
        if (!eventType.getFromAct().equals(this)) {
            return;
        }
        // The share runs inside the PermissionUtils dialog callback, and the payload is checked
        // for null only there.
        PermissionUtils.getPermissionDialog2(getActivity(), 5, isGranted -> {
            if (eventType.getData() == null) {
                return;
            }
            // The payload's JSON text becomes a ShareEntity. Its type "qq", "wechat" or "friends"
            // selects shareQQ, shareWechat or sharepyq. Any other type, or a null entity, shares
            // nothing.
            ShareEntity entity = GsonHelper.toObject(((JSONObject) eventType.getData()).toString(), ShareEntity.class);
            FragmentActivity activity = getActivity();
            if (entity != null) {
                switch (entity.getType()) {
                    case "qq":
                        ShareUtils.shareQQ(entity.getTitle(), entity.getUrl(), entity.getContent(), entity.getImage(), activity, new PlatformActionListenerSync(activity));
                        break;
                    case "wechat":
                        ShareUtils.shareWechat(entity.getTitle(), entity.getUrl(), entity.getContent(), entity.getImage(), activity, new PlatformActionListenerSync(activity));
                        break;
                    case "friends":
                        ShareUtils.sharepyq(entity.getTitle(), entity.getUrl(), entity.getContent(), entity.getImage(), activity, new PlatformActionListenerSync(activity));
                        break;
                }
            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReady(PageReadyEvent<EventType> readyState) {
        // Hides the loading progress once this fragment's page reports page_ready. Ready events
        // from other fragments are ignored.
        if (!readyState.getData().getFromAct().equals(this)) {
            return;
        }
        onHideProgress();
    }

    @Override
    public void onDestroy() {
        //保证资源正确释放
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering before super.onDestroy stops further EventBus deliveries to this
            // fragment.
            EventBus.getDefault().unregister(this);
        }
        // Removes the manager's entry for this fragment, so the manager no longer holds the
        // fragment or its webView.
        MySuperWebViewManager.getINSTANCE().removeSuperWeb(this);
        super.onDestroy();
    }

}
