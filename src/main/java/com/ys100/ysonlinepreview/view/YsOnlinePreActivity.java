/*
 * Shows a full-screen preview of one file in a sequence: images in a zoomable PhotoView, documents
 * in an X5 web view, and video or audio as a thumbnail with a play button. Paging by arrows,
 * flings or slides does not load content itself; it sends "changeNativePreview2Page" to the HTML5
 * listener and waits. The reply, such as CallNativePreview2ChangePage, arrives through the
 * YsEventDataObserver singleton, replaces mPreviewBean and is routed through previewControl. A
 * single 30-second timer backs every loading state: hideLoading cancels it, and if it expires
 * showPreviewError runs. The observer must be registered in initData and removed in onDestroy.
 */
package com.ys100.ysonlinepreview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.ysonlinepreview.R;
import com.ys100.ysonlinepreview.base.BaseYsOnlineActivity;
import com.ys100.ysonlinepreview.bean.BtnsBean;
import com.ys100.ysonlinepreview.bean.YsEventData;
import com.ys100.ysonlinepreview.bean.YsFilePreviewBean;
import com.ys100.ysonlinepreview.bean.YsPreCacheBean;
import com.ys100.ysonlinepreview.contract.YsOnlineContract;
import com.ys100.ysonlinepreview.data.YsPreCacheManager;
import com.ys100.ysonlinepreview.engine.YsEventDataObserver;
import com.ys100.ysonlinepreview.engine.YsPreEngine;
import com.ys100.ysonlinepreview.listener.YsSendEventToHtml5Listener;
import com.ys100.ysonlinepreview.presenter.YsOnLinePrePresenter;
import com.ys100.ysonlinepreview.utils.FileYsPreviewIntentFactory;
import com.ys100.ysonlinepreview.utils.GlideHelper;
import com.ys100.ysonlinepreview.utils.GsonHelper;
import com.ys100.ysonlinepreview.utils.RxPreTimer;
import com.ys100.ysonlinepreview.utils.YsPreButtonUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class YsOnlinePreActivity extends BaseYsOnlineActivity<YsOnLinePrePresenter> implements YsOnlineContract.View, View.OnClickListener, Observer, RequestListener<Bitmap>, RadioGroup.OnCheckedChangeListener {
    /**
     * Placeholder page loaded before real content and on teardown; both web callbacks skip it, so
     * it never reveals the web view or ends the loading state.
     */
    private static final String ABOUT_BLANK = "about:blank";
    private TextView tvClose, tv_title;
    private ImageView ivUp, ivNext, iv_thumbnail, iv_play, iv_loading;
    private TextView tv_msg;
    private Button bt_reload;

    private PhotoView photo_view;
    private X5YsPerWebView x5_web;
    private FrameLayout fl_paly;
    private LinearLayout ll_error, llBottom;
    private RadioGroup rgPre;
    private RadioButton rbPreBj, rbPreSc, rbPreFx, rbPreXz;

    /**
     * isEditDoc is set by editDoc or the edit button and is never cleared. isOnDestroy lets the
     * delayed start-up task in initData do nothing once the activity has been destroyed.
     */
    private boolean isEditDoc, isOnDestroy;
    private String pageName, baseIp;
    private YsFilePreviewBean mPreviewBean;
    /**
     * currentCursor is kept between 1 and total by the guards in sendUp and sendNext. total is
     * read once from the launch JSON and is not changed by later page events.
     */
    private int total, currentCursor;
    /**
     * Created on first use and then reused, so at most one loading deadline is pending at a time.
     */
    private RxPreTimer rxTimer;

    private Animation mAnimation;

    /**
     * 启动文件预览
     *
     * @param context     上下文
     * @param previewJson 要预览的文件json
     * @param pageName    页面名称 用于json外部事件回调
     * @param baseIp      用于缓存使用
     * @param isEditDoc   是否点击了编辑doc
     */
    public static void startYsOnlinePreFileActivity(Context context, String previewJson, String pageName, String baseIp, boolean isEditDoc) {
        // These keys must match the ones initData reads: previewJson, pageName, baseIp and
        // edit_doc.
        Bundle bundle = new Bundle();
        bundle.putString("previewJson", previewJson);
        bundle.putString("pageName", pageName);
        bundle.putString("baseIp", baseIp);
        bundle.putBoolean("edit_doc", isEditDoc);
        Intent intent = new Intent(context, YsOnlinePreActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Reveals the web view before onPageFinished once progress passes 80. For example, 81 on a
     * document URL shows it, while any progress on the blank placeholder is ignored.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress > 80 && !ABOUT_BLANK.equals(view.getUrl())) {
                x5_web.setVisibility(View.VISIBLE);
                hideLoading();
            }
        }

    };
    /**
     * isFinished is reset at each page start, so the reveal in onPageFinished runs once per load.
     */
    private WebViewClient mViewClient = new WebViewClient() {

        private boolean isFinished;
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            isFinished = false;
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            // A load error still reveals the web view and ends loading; the error is only logged
            // and the error panel is not shown.
            x5_web.setVisibility(View.VISIBLE);
            hideLoading();
            Log.i(TAG, webResourceError.toString());
        }

        //页面加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            if (!url.equals(ABOUT_BLANK)) {    //过滤无用的url
                // onPageFinished can be reported more than once for one load; this flag keeps the
                // reveal to the first call.
                if (!isFinished) {
                    isFinished=true;
                    x5_web.setVisibility(View.VISIBLE);
                    hideLoading();
                }
            }
        }

    };

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_ys_online_pre_view;
    }

    @Override
    protected void initViews() {
        tv_title = findViewById(R.id.tv_title);
        tvClose = findViewById(R.id.tv_close);
        ivNext = findViewById(R.id.iv_pre_next);
        ivUp = findViewById(R.id.iv_pre_up);

        photo_view = findViewById(R.id.photo_view);
        x5_web = findViewById(R.id.x5_web);
        fl_paly = findViewById(R.id.fl_play);
        iv_thumbnail = findViewById(R.id.iv_thumbnail);
        iv_play = findViewById(R.id.iv_play);

        ll_error = findViewById(R.id.ll_error);
        tv_msg = findViewById(R.id.tv_msg);
        bt_reload = findViewById(R.id.bt_reload);
        iv_loading = findViewById(R.id.iv_loading);

        llBottom = findViewById(R.id.ll_bottom);
        rgPre = findViewById(R.id.rg_pre);
        rbPreBj = findViewById(R.id.rb_pre_bj);
        rbPreSc = findViewById(R.id.rb_pre_sc);
        rbPreFx = findViewById(R.id.rb_pre_fx);
        rbPreXz = findViewById(R.id.rb_pre_xz);
    }

    @Override
    protected void initLister() {
        tvClose.setOnClickListener(this);
        ivUp.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        bt_reload.setOnClickListener(this);
        rgPre.setOnCheckedChangeListener(this);

        // A horizontal fling of more than 20 px pages the sequence. If the finger ends left of
        // where it started it goes to the next file, otherwise to the previous one. Returning
        // false leaves the fling unconsumed.
        photo_view.setOnSingleFlingListener(new OnSingleFlingListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1.getX() - e2.getX() > 20) {
                    //向左滑动  
                    sendNext(true);
                }
                if (e2.getX() - e1.getX() > 20) {
                    //向右滑动  
                    sendUp(true);
                }
                return false;
            }

        });
    }

    @Override
    protected void initData() {
        // Registered first so HTML5 replies reach handleEvent; it is paired with removeObserver in
        // onDestroy.
        YsEventDataObserver.getInstance().addObserver(this);
        // Attaches both clients above so the web view stays hidden until a real page is ready.
        x5_web.setChromeClient(chromeClient).setClient(mViewClient);
        mAnimation = FileYsPreviewIntentFactory.animation(YsOnlinePreActivity.this);
        Intent intent = getIntent();
        if (intent.hasExtra("pageName")) {
            pageName = intent.getStringExtra("pageName");
        }
        if (intent.hasExtra("baseIp")) {
            baseIp = intent.getStringExtra("baseIp");
        }
        boolean openedForEdit = intent.getBooleanExtra("edit_doc", false);
        if (intent.hasExtra("previewJson")) {
            String previewJson = intent.getStringExtra("previewJson");
            // Empty or missing JSON returns early with nothing shown and no timer started; a bean
            // that fails to parse also leaves the screen empty.
            if (TextUtils.isEmpty(previewJson)) return;
            mPreviewBean = GsonHelper.toObject(previewJson, YsFilePreviewBean.class);
            if (mPreviewBean != null) {
                total = mPreviewBean.getTotal();
                currentCursor = mPreviewBean.getCurrIndex();
                setTitleAndNumber(mPreviewBean, currentCursor);
                // Starts the web view on the placeholder page, which both web callbacks ignore.
                x5_web.loadUrl(ABOUT_BLANK);
                // After 100 ms: with no URL, the page content is requested from HTML5 and the
                // spinner's deadline is started. With a URL, the bean is marked successful and
                // then opened for editing or previewed directly.
                new Handler().postDelayed(() -> {
                    // This destroy check guards both branches.
                    if (isOnDestroy) return;
                    if (TextUtils.isEmpty(mPreviewBean.getUrl())) {
                        onShowLoading();//显示loading 30秒没有回调显示失败
                        sendEvent(mPreviewBean.getCurrIndex(), false);
                    } else {
                        mPreviewBean.setStatus("success");
                        if (openedForEdit) {
                            onShowLoading();//显示loading 30秒没有回调显示失败
                            editDoc(mPreviewBean.getUrl());
                        } else {
                            previewControl(mPreviewBean);
                        }
                    }

                }, 100);
            }
        }
    }

    /**
     * Resets both arrows to enabled and opaque, then dims each to 0.5 and disables it at the
     * matching end of the sequence. The bottom buttons are only re-evaluated when the bean has a
     * button list; a null list keeps their previous visibility.
     */
    private void setTitleAndNumber(YsFilePreviewBean previewBean, int currIndex) {
        tv_title.setText(previewBean.getName());
        ivNext.setAlpha(1);
        ivUp.setAlpha(1);
        ivUp.setEnabled(true);
        ivNext.setEnabled(true);
        if (previewBean.isLastLeft(currIndex)) {
            ivUp.setAlpha(0.5f);
            ivUp.setEnabled(false);
        }
        if (previewBean.isLastRight(currIndex, total)) {
            ivNext.setAlpha(0.5f);
            ivNext.setEnabled(false);
        }
        List<BtnsBean> btns = previewBean.getBtns();
        if (btns == null) return;
        rbPreBj.setVisibility(hasBtn(btns, "edit") ? View.VISIBLE : View.GONE);
        rbPreFx.setVisibility(hasBtn(btns, "share") ? View.VISIBLE : View.GONE);
        rbPreSc.setVisibility(hasBtn(btns, "delete") ? View.VISIBLE : View.GONE);
        rbPreXz.setVisibility(hasBtn(btns, "download") ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否包含指定的底部按钮
     *
     * @param btns 底部按钮列表
     * @param key  edit 编辑 share 分享 delete 删除 download 下载
     */
    private boolean hasBtn(List<BtnsBean> btns, String key) {
        // The match ignores case, so a key "Edit" enables the edit button; the first match
        // returns.
        for (BtnsBean btn : btns) {
            if (key.equalsIgnoreCase(btn.getKey())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The double-click filter runs before any branch, so a rapid second tap on any control is
        // dropped.
        if (YsPreButtonUtils.isFastDoubleClick()) return;
        if (id == tvClose.getId()) {
            // In edit mode HTML5 is told that the preview is closing. finish still runs if the
            // JSON fails or no listener is set.
            if (isEditDoc) {
                JSONObject object = new JSONObject();
                try {
                    object.put("pageName", pageName);
                    YsSendEventToHtml5Listener html5Listener = YsPreEngine.getInstance().getHtml5Listener();
                    if (html5Listener != null) {
                        html5Listener.sendEventToHtml5("closeNativePreview2", object);
                    }
                } catch (JSONException ignored) {
                }
            }
            finish();
        } else if (id == ivUp.getId()) {
            sendUp(false);
        } else if (id == ivNext.getId()) {
            sendNext(false);
        } else if (id == iv_play.getId()) {
            FileYsPreviewIntentFactory.startAudio(mPreviewBean.getUrl(), mPreviewBean.getName(), this);
        } else if (id == bt_reload.getId()) {
            // Outside edit mode, the current bean's index is requested again and the arrows are
            // refreshed. In edit mode, the edit-button flow is repeated, including the permission
            // dialog.
            if (!isEditDoc) {
                sendEvent(mPreviewBean.getCurrIndex(), false);
                setTitleAndNumber(mPreviewBean, currentCursor);
            } else {
                sendBtnClick(rbPreBj.getId());
            }
        }
    }

    /**
     * index--操作
     *
     * @param isImg 是否是图片滑动切换
     */
    private void sendUp(boolean isImg) {
        // Previous page; at cursor 1 nothing happens. From cursor 3 the cursor becomes 2 and index
        // 2 is sent.
        if (currentCursor <= 1) {
            return;
        }
        currentCursor = currentCursor - 1;
        sendEvent(currentCursor, isImg);
        setTitleAndNumber(mPreviewBean, currentCursor);
    }

    /**
     * index++操作
     *
     * @param isImg 是否是图片滑动切换
     */
    private void sendNext(boolean isImg) {
        // Next page; with total 4 and cursor 4 nothing happens. From cursor 3 the cursor becomes 4
        // and index 4 is sent.
        if (total <= currentCursor) {
            return;
        }
        currentCursor = currentCursor + 1;
        sendEvent(currentCursor, isImg);
        setTitleAndNumber(mPreviewBean, currentCursor);
    }

    /**
     * change操作
     *
     * @param currIndex 当前加载的第几页
     */
    private void sendEvent(int currIndex, boolean isImg) {
        // The spinner and its deadline start before sending. If no listener is set or HTML5 never
        // answers, the timer fires showPreviewError after 30 s. mPreviewBean is not updated here;
        // the reply event replaces it.
        onShowLoading();//显示loading 30秒没有回调显示失败
        JSONObject object = new JSONObject();
        try {
            object.put("currIndex", currIndex);
            object.put("pageName", pageName);
            object.put("type", isImg ? "img" : "file");
            YsSendEventToHtml5Listener html5Listener = YsPreEngine.getInstance().getHtml5Listener();
            if (html5Listener != null) {
                html5Listener.sendEventToHtml5("changeNativePreview2Page", object);
            }
        } catch (JSONException e) {
            // If the request JSON cannot be built, the bean is marked as an error with its own
            // message and previewControl shows the error panel right away.
            if (mPreviewBean != null) {
                mPreviewBean.setCurrIndex(currIndex);
                mPreviewBean.setError("发送事件失败");
                mPreviewBean.setStatus("error");
                previewControl(mPreviewBean);
            }
        }
    }

    @Override
    public void onShowLoading() {
        // Only one timer exists. Cancelling before rescheduling leaves only the latest 30 s (30 *
        // 1000 = 30000 ms) deadline, after which showPreviewError runs.
        if (rxTimer == null) {
            rxTimer = new RxPreTimer();
        } else {
            rxTimer.cancel();
        }
        rxTimer.timer(30 * 1000, aLong -> showPreviewError());
        // setAllGone(false) also hides the spinner, so it must run before the spinner is made
        // visible again.
        setAllGone(false);
        iv_loading.setVisibility(View.VISIBLE);
        if (mAnimation != null)
            FileYsPreviewIntentFactory.startAnimation(mAnimation, iv_loading);
    }

    @Override
    public void hideLoading() {
        // Cancelling here keeps a late deadline from replacing content that already loaded with
        // the error panel.
        if (rxTimer != null) {
            rxTimer.cancel();
        }
        iv_loading.setVisibility(View.GONE);
        if (mAnimation != null)
            FileYsPreviewIntentFactory.stopAnimation(iv_loading);
    }

    /**
     * A right slide goes to the previous file and a left slide to the next; isNextOrUp acts only
     * when the current file is an image.
     */
    @Override
    public void slideRight() {
        Log.e(TAG, "右");
        isNextOrUp(false);
    }

    @Override
    public void slideLeft() {
        Log.e(TAG, "左");
        isNextOrUp(true);
    }

    private void isNextOrUp(boolean isNext) {
        if (mPreviewBean != null && mPreviewBean.isImage()) {
            if (isNext) {
                sendNext(true);
            } else {
                sendUp(true);
            }
        }
    }

    @Override
    public void update(Observable observable, Object event) {
        // Only YsEventData payloads are handled; anything else from the observable is ignored.
        if (event != null && event instanceof YsEventData) {
            handleEvent((YsEventData) event);
        }
    }

    /**
     * 初始化
     *
     * @param isEdit 编辑doc前把其他view隐藏
     */
    private void setAllGone(boolean isEdit) {
        photo_view.setVisibility(View.GONE);
        x5_web.setVisibility(View.GONE);
        fl_paly.setVisibility(View.GONE);
        ll_error.setVisibility(View.GONE);
        if (!isEdit) {
            iv_loading.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭loading显示失败view
     */
    private void onLoadingError() {
        hideLoading();
        ll_error.setVisibility(View.VISIBLE);
        // The bean's own error text is preferred; without a bean or text a generic message is
        // shown.
        if (mPreviewBean != null && !TextUtils.isEmpty(mPreviewBean.getError())) {
            tv_msg.setText(mPreviewBean.getError());
        } else {
            tv_msg.setText("内容加载失败，请重新加载！");
        }
    }

    /**
     * 预览判断 操作view
     *
     * @param previewBean 要预览的json
     */
    private void previewControl(YsFilePreviewBean previewBean) {
        setAllGone(previewBean.isDoc());
        if (previewBean.isSuccess()) {
            if (previewBean.isImage()) {
                // onShowLoading hides every view, so the photo view is shown after it. Glide then
                // reports back through onResourceReady, which ends loading.
                onShowLoading();//显示loading 30秒没有回调显示失败
                photo_view.setVisibility(View.VISIBLE);
                GlideHelper.loadRoundImageByListener(YsOnlinePreActivity.this, previewBean.getUrl(), photo_view, this, false);
            } else if (previewBean.isDoc()) {
                // Only the web callbacks end loading here; setAllGone(true) above left the spinner
                // up.
                preWebUrl(previewBean.getUrl());
            } else if (previewBean.isVideoOrAudio()) {
                fl_paly.setVisibility(View.VISIBLE);
                // Video and audio stop loading right away; the thumbnail fades in when Glide
                // delivers it.
                hideLoading();
                GlideHelper.loadRoundVideoByListener(YsOnlinePreActivity.this, previewBean.getUrl(), iv_thumbnail, this, true);
            } else {
                onLoadingError();
            }
        } else {
            onLoadingError();
        }
    }

    private void preWebUrl(String previewBeanUrl) {
        // Cache and history are cleared before each load so the previous document is not shown
        // from cache or reached by going back.
        x5_web.clearCache(true);
        x5_web.clearHistory();
        x5_web.loadUrl(previewBeanUrl);
    }

    /**
     * getString throws JSONException for a missing key, so an event without a required field is
     * dropped silently by the catch below.
     */
    public void handleEvent(YsEventData event) {
        try {
            String eventName = event.getEventName();
            JSONObject object = event.getObject();
            if (TextUtils.isEmpty(eventName)) return;
            if (object == null) return;
            switch (eventName) {
                case "CallNativePreview2ChangePage":
                    // The whole bean is replaced and forced to success before display;
                    // currentCursor follows the bean, while total keeps its launch value.
                    this.pageName = object.getString("pageName");
                    mPreviewBean = GsonHelper.toObject(object.toString(), YsFilePreviewBean.class);
                    if (mPreviewBean != null) {
                        mPreviewBean.setStatus("success");
                        currentCursor = mPreviewBean.getCurrIndex();
                        setTitleAndNumber(mPreviewBean, currentCursor);
                        previewControl(mPreviewBean);
                    }
                    break;

                case "CallNativePreview2ShowError":
                    // The bean may be null after parsing. showPreviewError then shows the generic
                    // message.
                    this.mPreviewBean = GsonHelper.toObject(object.toString(), YsFilePreviewBean.class);
                    showPreviewError();
                    break;

                case "readPreviewCacheUrl":
                    String uuid = object.getString("uuid");
                    pageName = object.getString("pageName");
                    // Cached URLs are looked up by uuid in a store selected by baseIp. When
                    // nothing is found the reply still goes out with an empty url.
                    YsPreCacheBean previewCache = YsPreCacheManager.getInstance().setMMKV(this, baseIp).getPreViewCachByUUID(uuid);
                    String url = "";
                    if (previewCache != null) url = previewCache.getUrl();
                    JSONObject obj = new JSONObject();
                    obj.put("url", url);
                    obj.put("uuid", uuid);
                    obj.put("pageName", pageName);
                    YsSendEventToHtml5Listener html5Listener = YsPreEngine.getInstance().getHtml5Listener();
                    if (html5Listener != null) {
                        html5Listener.sendEventToHtml5("readPreviewCacheUrlComplete", obj);
                    }
                    break;

                case "writePreviewCacheUrl":
                    String uuid_ = object.getString("uuid");
                    String url_ = object.getString("url");
                    // Stores only uuid and url; the other two fields of the cache entry are empty
                    // strings.
                    YsPreCacheManager.getInstance().setMMKV(this, baseIp).setPreviewCache(new YsPreCacheBean("", uuid_, url_, ""));
                    break;

                case "setCoordinationUrl":
                    String doc_url = "";
                    if (object.has("url")) {
                        doc_url = object.getString("url");
                    }
                    // A missing or empty url ends handling without entering edit mode.
                    if (TextUtils.isEmpty(doc_url)) return;
                    editDoc(doc_url);
                    break;
                default:
                    break;
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * 编辑doc，x5加载页面
     *
     * @param docUrl doc链接
     */
    private void editDoc(String docUrl) {
        // The bottom bar is hidden and setAllGone(true) keeps the spinner visible. This method
        // does not start the spinner itself; callers such as initData do that before calling it.
        llBottom.setVisibility(View.GONE);
        // Setting isEditDoc changes how close, reload and showPreviewError behave for the rest of
        // this activity's life.
        isEditDoc = true;
        setAllGone(true);
        preWebUrl(docUrl);
    }

    /**
     * 关闭loading显示失败view
     */
    private void showPreviewError() {
        if (mPreviewBean == null || isEditDoc) {
            hideLoading();
            ll_error.setVisibility(View.VISIBLE);
            tv_msg.setText("内容加载失败，请重新加载！");
        } else {
            mPreviewBean.setStatus("error");
            currentCursor = mPreviewBean.getCurrIndex();
            setTitleAndNumber(mPreviewBean, currentCursor);
            previewControl(mPreviewBean);
        }
    }

    /**
     * Loading is not ended here, so a failed image stays in the loading state until the timer
     * calls showPreviewError. Returning false leaves failure handling to Glide.
     */
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // Whichever view is showing fades in: the thumbnail while the play frame is visible,
        // otherwise the photo view. Returning false lets Glide set the bitmap on its target.
        hideLoading();
        if (fl_paly.getVisibility() == View.VISIBLE) {
            iv_thumbnail.startAnimation(FileYsPreviewIntentFactory.alphaAnimation());
        } else {
            photo_view.startAnimation(FileYsPreviewIntentFactory.alphaAnimation());
        }
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        sendBtnClick(checkedId);
    }

    /**
     * 底部按钮的点击
     *
     * @param checkedId 选中的按钮id
     */
    private void sendBtnClick(int checkedId) {
        if (checkedId == rbPreBj.getId()) {
            PermissionUtils.getPermissionDialog2(this, 8, permission -> setClickBottom(checkedId));
        } else {
            setClickBottom(checkedId);
        }
    }

    /**
     * Maps the button id to a key, or an empty key for an unknown id, and sends it to HTML5. Edit
     * then enters edit mode and waits up to 30 s for setCoordinationUrl; any other button closes
     * the preview.
     */
    private void setClickBottom(int checkedId) {
        JSONObject object = new JSONObject();
        String key = "";
        if (checkedId == rbPreBj.getId()) {
            key = "edit";
        } else if (checkedId == rbPreFx.getId()) {
            key = "share";
        } else if (checkedId == rbPreSc.getId()) {
            key = "delete";
        } else if (checkedId == rbPreXz.getId()) {
            key = "download";
        }
        try {
            object.put("key", key);
            object.put("pageName", pageName);
            YsSendEventToHtml5Listener html5Listener = YsPreEngine.getInstance().getHtml5Listener();
            if (html5Listener != null) {
                html5Listener.sendEventToHtml5("NativePreview2BtnClick", object);
            }
        } catch (JSONException ignored) {
        }
        if (checkedId == rbPreBj.getId()) {
            llBottom.setVisibility(View.GONE);
            isEditDoc = true;
            onShowLoading();//显示loading 30秒没有回调显示失败
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clients are detached and JavaScript is disabled before destroy, so no late web callback
        // touches the views after teardown.
        if (x5_web != null) {
            x5_web.removeAllViews();
            x5_web.destroyDrawingCache();
            x5_web.clearDisappearingChildren();
            x5_web.clearFormData();
            x5_web.setWebChromeClient(null);
            x5_web.setWebViewClient(null);
            x5_web.getSettings().setJavaScriptEnabled(false);
            x5_web.clearCache(true);
            x5_web.loadUrl(ABOUT_BLANK);
            x5_web.destroy();
        }
        x5_web = null;
        // Cancelling stops a pending deadline from running showPreviewError on a destroyed
        // activity.
        if (rxTimer != null) {
            rxTimer.cancel();
        }
        // Removing the observer stops the singleton from delivering events to this activity and
        // from keeping a reference to it.
        YsEventDataObserver.getInstance().removeObserver(this);
        isOnDestroy = true;
        super.onDestroy();
    }
}
