/*
 * Shows a full-screen preview of one file in a list and lets the user step to its neighbours.
 * Images go to a zoomable PhotoView via Glide, documents to the X5 web view, and video or audio to
 * a thumbnail with a play button. The launch JSON becomes a YsNewFilePreBean. Moving to another
 * file sends a "nextPrev" event to the HTML5 side through YsPreEngine's listener, and replies come
 * back through YsEventDataObserver into update and handleEvent, which replace the bean and render
 * it with previewControl. Each loading state starts a 30-second timer that hideLoading cancels; if
 * it runs out, showPreviewError is called.
 */
package com.ys100.ysonlinepreview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ys100.ysonlinepreview.R;
import com.ys100.ysonlinepreview.base.BaseYsOnlineActivity;
import com.ys100.ysonlinepreview.bean.YsEventData;
import com.ys100.ysonlinepreview.bean.YsNewFilePreBean;
import com.ys100.ysonlinepreview.bean.YsPreCacheBean;
import com.ys100.ysonlinepreview.contract.YsOnlineContract;
import com.ys100.ysonlinepreview.data.YsPreCacheManager;
import com.ys100.ysonlinepreview.engine.YsEventDataObserver;
import com.ys100.ysonlinepreview.engine.YsPreEngine;
import com.ys100.ysonlinepreview.listener.YsSendEventToHtml5Listener;
import com.ys100.ysonlinepreview.presenter.YsOnLinePrePresenter;
import com.ys100.ysonlinepreview.utils.FileYsPreviewIntentFactory;
import com.ys100.ysonlinepreview.utils.GsonHelper;
import com.ys100.ysonlinepreview.utils.RxPreTimer;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class YsOnlineNewPreActivity extends BaseYsOnlineActivity<YsOnLinePrePresenter> implements YsOnlineContract.View, View.OnClickListener, Observer, RadioGroup.OnCheckedChangeListener {
    /**
     * True once the screen is in edit mode; it changes what closeEvent, showPreviewError and the
     * reload button do, and nothing sets it back to false.
     */
    private boolean isEditDoc;
    private TextView tvClose, tv_title, tv_msg;
    private ImageView ivUp, ivNext, iv_thumbnail, iv_play, iv_loading;
    private FrameLayout fl_paly;
    private PhotoView photo_view;
    private X5YsPerWebView x5_web;
    private RadioGroup rgPre;
    private RadioButton rbPreBj, rbPreFx, rbPreXz, rbPreSc;
    private LinearLayout ll_error, llBottom;
    private Button bt_reload;
    /**
     * Read from the launch intent and passed to setMMKV when a preview URL is cached.
     */
    private String baseIp;
    private YsNewFilePreBean mPreviewBean;
    private Animation mAnimation;
    /**
     * Taken only from the launch bean; beans from later replies do not change it. It is sent with
     * each event the activity emits.
     */
    private String pageName;
    /**
     * Timestamp of the last request sent, used only in log output to show how long a reply took.
     */
    private long time;
    /**
     * Set at the end of onDestroy so the delayed start task in initData can skip its work after
     * the activity is gone.
     */
    private boolean isOnDestroy;
    /**
     * Loading timeout, created on first use by onShowLoading and reused; cancelled by hideLoading
     * and onDestroy.
     */
    private RxPreTimer rxTimer;

    /**
     * The extra keys written here must match those read in initData; isEditDoc true makes the
     * screen open straight into the edit page.
     */
    public static void startYsOnlineNewPreActivity(Context context, String previewJson, String baseIp, boolean isEditDoc) {
        Bundle bundle = new Bundle();
        bundle.putString("previewJson", previewJson);
        bundle.putString("baseIp", baseIp);
        bundle.putBoolean("edit_doc", isEditDoc);
        Intent intent = new Intent(context, YsOnlineNewPreActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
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
        // A horizontal fling of more than 20 pixels steps through images: with e1.x 300 and e2.x
        // 200 the difference is 100, so the next image is requested; the reverse direction
        // requests the previous one. Returning false does not mark the fling as consumed.
        photo_view.setOnSingleFlingListener((e1, e2, velocityX, velocityY) -> {
            if (e1.getX() - e2.getX() > 20) {
                sendNext(true);
            }
            if (e2.getX() - e1.getX() > 20) {
                sendUp(true);
            }
            return false;
        });
    }

    @Override
    protected void initData() {
        // Registered before any request is sent, so replies to the start-up request reach update;
        // it is removed in onDestroy.
        YsEventDataObserver.getInstance().addObserver(this);
        // Both clients ignore about:blank, so loading it below neither reveals the web view nor
        // stops the spinner.
        x5_web
                .setChromeClient(chromeClient)
                .setClient(mViewClient);
        mAnimation = FileYsPreviewIntentFactory.animation(this);
        Intent intent = getIntent();
        if (intent.hasExtra("baseIp")) {
            baseIp = intent.getStringExtra("baseIp");
        }
        // The isEditDoc field stays false here and becomes true only through editDoc or the edit
        // button, so closeEvent and showPreviewError treat an edit launch as non-edit until the
        // delayed task calls editDoc.
        boolean openedForEdit = intent.getBooleanExtra("edit_doc", false);
        // Without a previewJson extra the activity stays open with nothing loaded; an empty or
        // unparsable JSON closes it at once.
        if (intent.hasExtra("previewJson")) {
            String previewJson = intent.getStringExtra("previewJson");
            if (TextUtils.isEmpty(previewJson)) {
                finish();
                return;
            }
            mPreviewBean = GsonHelper.toObject(previewJson, YsNewFilePreBean.class);
            if (mPreviewBean == null) {
                finish();
                return;
            }
            pageName = mPreviewBean.getPageName();
            setTitleAndBtn(mPreviewBean);
            x5_web.loadUrl(ABOUT_BLANK);
            // This runs 100 ms later on the main thread. The activity may be destroyed by then,
            // which is why the task checks isOnDestroy before touching the views.
            new Handler().postDelayed(() -> {
                if (isOnDestroy) {
                    return;
                }
                // An edit launch loads the bean's URL directly as the edit page, skipping the type
                // checks and the URL cache.
                if (openedForEdit) {
                    onShowLoading();
                    editDoc(mPreviewBean.getUrl());
                } else {
                    if (TextUtils.isEmpty(mPreviewBean.getUrl())) {//如果url为空,判断有没有缓存，有缓存分url
                        Log.e("newPre", mPreviewBean.getFileinfoId() + "--mPreviewBean--" + GsonHelper.toString(mPreviewBean));
                        // A URL cached under the same file info id by an earlier
                        // changePreviewFileAndImage reply is used when the bean has none.
                        YsPreCacheBean preViewCacheByFileInfoId = YsPreCacheManager.getInstance().getPreViewCacheByFileInfoId(mPreviewBean.getFileinfoId());
                        if (preViewCacheByFileInfoId != null)
                            mPreviewBean.setUrl(preViewCacheByFileInfoId.getUrl());
                    }
                    // Still no URL: the file is requested by uuid with an empty cacheUrl and is
                    // rendered only when handleEvent receives a changePreviewFileAndImage reply.
                    // If the uuid is empty sendEvent does nothing, so the 30-second timer started
                    // here ends the wait through showPreviewError.
                    if (TextUtils.isEmpty(mPreviewBean.getUrl())) {
                        if (isOnDestroy) {
                            return;
                        }
                        onShowLoading();
                        sendEvent(mPreviewBean.getUuid(), "");
                    } else {
                        onShowLoading();
                        previewControl(mPreviewBean);
                    }
                }
            }, 100);
        }
    }

    /**
     * Checks type in the order image, document, video or audio; a bean that is not successful or
     * matches none of them shows the error panel. setAllGone gets isDoc, so for documents the
     * spinner stays up until the web view reports progress or completion.
     */
    private void previewControl(YsNewFilePreBean previewBean) {
        setAllGone(previewBean.isDoc());
        if (previewBean.isSuccess()) {
            if (previewBean.isImage()) {
                // This restarts the 30-second timer, and hideLoading is reached only from
                // setResource with a non-null bitmap.
                onShowLoading();
                Glide.with(this)
                        .asBitmap()
                        .load(previewBean.getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .fitCenter()
                        .into(new ImageViewTarget<Bitmap>(photo_view) {
                            @Override
                            protected void setResource(Bitmap bitmap) {
                                if (bitmap != null) {
                                    hideLoading();
                                }
                                photo_view.setVisibility(View.VISIBLE);
                                photo_view.setImageBitmap(bitmap);
                                photo_view.startAnimation(FileYsPreviewIntentFactory.alphaAnimation());
                            }
                        });
            } else if (previewBean.isDoc()) {
                preWebUrl(previewBean.getUrl());
            } else if (previewBean.isVideoOrAudio()) {
                // Only the thumbnail is shown; playback starts from iv_play in onClick. The
                // placeholder image covers both the wait and a failed load.
                fl_paly.setVisibility(View.VISIBLE);
                hideLoading();
                Glide.with(this)
                        .asBitmap()
                        .load(previewBean.getUrl())
                        .skipMemoryCache(true)
                        .disallowHardwareConfig()
                        .fitCenter()
                        .placeholder(R.mipmap.img_video)
                        .error(R.mipmap.img_video)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(iv_thumbnail);
            } else {
                onLoadingError();
            }
        } else {
            onLoadingError();
        }
    }


    /**
     * Cache and history are cleared before each load so the previous document's state does not
     * carry over to the next one.
     */
    private void preWebUrl(String url) {
        x5_web.clearCache(true);
        x5_web.clearHistory();
        x5_web.loadUrl(url);
    }

    /**
     * The bean's own error text is preferred; without one a generic reload prompt is shown.
     */
    private void onLoadingError() {
        hideLoading();
        ll_error.setVisibility(View.VISIBLE);
        if (mPreviewBean != null && !TextUtils.isEmpty(mPreviewBean.getError())) {
            tv_msg.setText(mPreviewBean.getError());
        } else {
            tv_msg.setText("内容加载失败，请重新加载！");
        }
    }

    /**
     * Only a screen that entered edit mode tells the HTML5 side it closed; a plain preview closes
     * without an event. Called from onDestroy.
     */
    private void closeEvent() {
        if (!isEditDoc) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("pageName", pageName);
            YsSendEventToHtml5Listener html5Listener = YsPreEngine.getInstance().getHtml5Listener();
            if (html5Listener != null) {
                Log.e("closeEvent", GsonHelper.toString(obj));
                html5Listener.sendEventToHtml5("closePreview", obj);
            }
        } catch (JSONException e) {
            Log.e("closeEvent", e.getMessage());
        }
    }

    /**
     * Asks the HTML5 side to switch to the file with this uuid, passing any cached URL for it. An
     * empty uuid returns before the spinner starts, so nothing changes. The spinner and timer
     * start before sending, so if no listener is registered or no reply comes, the timer calls
     * showPreviewError after 30 seconds.
     */
    private void sendEvent(String uuid, String cacheUrl) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        time = System.currentTimeMillis();
        Log.e("newPre", "--uuid--" + uuid + "--cacheUrl---" + cacheUrl + "-time--" + time);
        onShowLoading();
        JSONObject obj = new JSONObject();
        try {
            obj.put("uuid", uuid);
            obj.put("pageName", pageName);
            obj.put("cacheUrl", cacheUrl);
            YsSendEventToHtml5Listener html5Listener = YsPreEngine.getInstance().getHtml5Listener();
            if (html5Listener != null) {
                html5Listener.sendEventToHtml5("nextPrev", obj);
            }
        } catch (JSONException e) {
            // On a JSON failure the current bean gets an error text and is re-rendered;
            // onLoadingError shows that text whenever rendering ends in the error panel.
            if (mPreviewBean != null) {
                mPreviewBean.setError("发送事件失败");
                previewControl(mPreviewBean);
            }
        }
    }

    /**
     * Dispatches replies from the HTML5 side by event name; events without a name or payload, and
     * unknown names, are ignored, and a JSON read error is only logged.
     */
    public void handleEvent(YsEventData data) {
        String eventName = data.getEventName();
        JSONObject obj = data.getObject();
        if (TextUtils.isEmpty(eventName) || obj == null) {
            return;
        }
        Log.e("newPre", "--eventName-" + eventName + "--" + (System.currentTimeMillis() - time));
        try {
            switch (eventName) {
                case "changePreviewFileAndImage":
                    // The payload replaces the whole bean, so later navigation uses the neighbour
                    // ids from this reply.
                    mPreviewBean = GsonHelper.toObject(obj.toString(), YsNewFilePreBean.class);
                    if (TextUtils.isEmpty(mPreviewBean.getError())) {
                        setTitleAndBtn(mPreviewBean);
                        // With no URL, the title and buttons update but the previous content
                        // stays, and the spinner keeps running until the timer calls
                        // showPreviewError.
                        if (TextUtils.isEmpty(mPreviewBean.getUrl())) {
                            return;
                        }
                        // Cached by file info id so later steps can pass it as cacheUrl, and a
                        // later launch can use it when its bean has no URL.
                        YsPreCacheManager.getInstance().setMMKV(this, baseIp).setPreviewInfoCache(new YsPreCacheBean(mPreviewBean.getFileinfoId(), mPreviewBean.getUrl()));
                        previewControl(mPreviewBean);
                    } else {
                        // A non-empty error goes through showPreviewError. In non-edit mode the
                        // bean is rendered, so its error text appears in onLoadingError.
                        showPreviewError();
                    }
                    break;
                case "deleteFile": {
                    // Code 0 means the delete failed: a toast shows msg, or a default text, and
                    // the file stays. Any other code moves to the next file, or else the previous
                    // one, and closes the screen when neither exists. Without a code the event is
                    // ignored.
                    if (obj.has("code")) {
                        if (obj.getInt("code") == 0) {
                            String err = obj.getString("msg");
                            Toast.makeText(this, TextUtils.isEmpty(err) ? "删除失败,请重试" : err, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (mPreviewBean == null) {
                            finish();
                            return;
                        }
                        if (mPreviewBean.hasNext()) {
                            sendEvent(mPreviewBean.getNextFile(), getNextCacheUrl(false));
                        } else if (mPreviewBean.hasPrev()) {
                            sendEvent(mPreviewBean.getPrevFile(), getUpCacheUrl(false));
                        } else {
                            finish();
                        }
                    }
                    break;
                }
                // A missing or empty url is ignored; otherwise the screen switches to edit mode
                // and loads that URL.
                case "setCoordinationUrl": {
                    String url;
                    if (obj.has("url")) {
                        url = obj.getString("url");
                    } else {
                        url = "";
                    }
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    editDoc(url);
                }
                break;
            }
        } catch (JSONException e) {
            Log.e("code", e.getMessage());
        }
    }

    /**
     * Both arrows are reset to enabled before dimming, so a file at neither end re-enables arrows
     * disabled for an earlier file; isLastLeft true gives the previous arrow alpha 0.5 and
     * disables it. Each action button is shown only if the bean lists its name.
     */
    private void setTitleAndBtn(YsNewFilePreBean previewBean) {
        tv_title.setText(previewBean.getName());
        ivNext.setAlpha(1f);
        ivUp.setAlpha(1f);
        ivUp.setEnabled(true);
        ivNext.setEnabled(true);
        if (previewBean.isLastLeft()) {
            ivUp.setAlpha(.5f);
            ivUp.setEnabled(false);
        }
        if (previewBean.isLastRight()) {
            ivNext.setAlpha(.5f);
            ivNext.setEnabled(false);
        }
        rbPreBj.setVisibility(previewBean.hasBtn("edit") ? View.VISIBLE : View.GONE);
        rbPreFx.setVisibility(previewBean.hasBtn("share") ? View.VISIBLE : View.GONE);
        rbPreSc.setVisibility(previewBean.hasBtn("delete") ? View.VISIBLE : View.GONE);
        rbPreXz.setVisibility(previewBean.hasBtn("download") ? View.VISIBLE : View.GONE);
    }


    /**
     * The previous timer is cancelled before a new 30-second one starts, so loads do not stack
     * timeouts. All panels, including the spinner, are hidden first, then only the spinner is
     * shown and animated.
     */
    @Override
    public void onShowLoading() {
        if (rxTimer == null) {
            rxTimer = new RxPreTimer();
        } else {
            rxTimer.cancel();
        }
        rxTimer.timer(30 * 1000, value -> {
            showPreviewError();
        });
        setAllGone(false);
        iv_loading.setVisibility(View.VISIBLE);
        if (mAnimation != null) {
            FileYsPreviewIntentFactory.startAnimation(mAnimation, iv_loading);
        }
    }

    /**
     * Hides every content panel; the spinner is hidden too unless isEdit is true. previewControl
     * passes isDoc and editDoc passes true, so the spinner stays up while the web view loads.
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
     * Called when the timer runs out or a reply carries an error. In view mode with a bean it
     * redraws that bean, which may show its content again or the error panel; in edit mode, or
     * without a bean, it shows the generic failure text.
     */
    private void showPreviewError() {
        if (mPreviewBean != null && !isEditDoc) {
            setTitleAndBtn(mPreviewBean);
            previewControl(mPreviewBean);
        } else {
            hideLoading();
            ll_error.setVisibility(View.VISIBLE);
            tv_msg.setText("内容加载失败，请重新加载！");
        }
    }

    /**
     * Cancels the timeout as well as hiding the spinner, so each path that shows a result also
     * stops the 30-second timer.
     */
    @Override
    public void hideLoading() {
        if (rxTimer != null) {
            rxTimer.cancel();
        }
        iv_loading.setVisibility(View.GONE);
        if (mAnimation != null) {
            FileYsPreviewIntentFactory.stopAnimation(iv_loading);
        }
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_ys_online_pre_new;
    }

    /**
     * In view mode, reload requests the current uuid again; in edit mode it repeats the edit
     * button press, which resends operationBtnClick with type edit.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == tvClose.getId()) {
            finish();
        } else if (id == ivUp.getId()) {
            sendUp(false);
        } else if (id == ivNext.getId()) {
            sendNext(false);
        } else if (id == iv_play.getId()) {
            FileYsPreviewIntentFactory.startAudio(mPreviewBean.getUrl(), mPreviewBean.getName(), this);
        } else if (id == bt_reload.getId()) {
            if (!isEditDoc) {
                sendEvent(mPreviewBean.getUuid(), "");
                setTitleAndBtn(mPreviewBean);
            } else {
                sendBtnClick(rbPreBj.getId());
            }
        }
    }

    /**
     * isImage picks the image neighbours used by flings and slides instead of the file neighbours
     * used by the arrows.
     */
    private void sendUp(boolean isImage) {
        if (mPreviewBean == null) {
            return;
        }
        if (!isImage) {
            sendEvent(mPreviewBean.getPrevFile(), getUpCacheUrl(false));
        } else {
            sendEvent(mPreviewBean.getPrevImg(), getUpCacheUrl(true));
        }
    }

    /**
     * Looks up a cached URL for the neighbour's file info id. An empty id, a missing entry or an
     * entry with an empty URL each give an empty string, which sendEvent still sends as cacheUrl.
     */
    private String getUpCacheUrl(boolean isImage) {
        String prevFileInfoid;
        if (isImage) {
            prevFileInfoid = mPreviewBean.getPrevImgInfoid();
        } else {
            prevFileInfoid = mPreviewBean.getPrevFileInfoid();
        }
        if (!TextUtils.isEmpty(prevFileInfoid)) {
            YsPreCacheBean preViewCacheByFileInfoId = YsPreCacheManager.getInstance().getPreViewCacheByFileInfoId(prevFileInfoid);
            if (preViewCacheByFileInfoId != null && !TextUtils.isEmpty(preViewCacheByFileInfoId.getUrl())) {
                return preViewCacheByFileInfoId.getUrl();
            }
        }
        return "";
    }

    /**
     * Same as sendUp, but for the following file or image.
     */
    private void sendNext(boolean isImage) {
        if (mPreviewBean == null) {
            return;
        }
        if (!isImage) {
            sendEvent(mPreviewBean.getNextFile(), getNextCacheUrl(false));
        } else {
            sendEvent(mPreviewBean.getNextImg(), getNextCacheUrl(true));
        }
    }

    /**
     * Same lookup as getUpCacheUrl, for the next neighbour; also used after a delete.
     */
    public String getNextCacheUrl(boolean isImage) {
        String nextFileInfoid;
        if (isImage) {
            nextFileInfoid = mPreviewBean.getNextImgInfoid();
        } else {
            nextFileInfoid = mPreviewBean.getNextFileInfoid();
        }
        if (!TextUtils.isEmpty(nextFileInfoid)) {
            YsPreCacheBean preViewCacheByFileInfoId = YsPreCacheManager.getInstance().getPreViewCacheByFileInfoId(nextFileInfoid);
            if (preViewCacheByFileInfoId != null && !TextUtils.isEmpty(preViewCacheByFileInfoId.getUrl())) {
                return preViewCacheByFileInfoId.getUrl();
            }
        }
        return "";
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // clearCheck in sendBtnClick fires this listener again with NO_ID, and this guard stops
        // that from sending a second event.
        if (checkedId == View.NO_ID) {
            return;
        }
        sendBtnClick(checkedId);
    }

    /**
     * Tells the HTML5 side which action was pressed, with the current uuid and name; an id that
     * matches no button sends an empty type. Edit then enters edit mode with the spinner running
     * until setCoordinationUrl supplies the page. Share and download close the screen. Delete
     * unchecks the button so the same one can be checked again.
     */
    private void sendBtnClick(int checkedId) {
        JSONObject obj = new JSONObject();
        String type;
        if (checkedId == rbPreBj.getId()) {
            type = "edit";
        } else if (checkedId == rbPreFx.getId()) {
            type = "share";
        } else if (checkedId == rbPreSc.getId()) {
            type = "delete";
        } else if (checkedId == rbPreXz.getId()) {
            type = "download";
        } else {
            type = "";
        }
        time = System.currentTimeMillis();
        try {
            obj.put("type", type);
            obj.put("uuid", mPreviewBean.getUuid());
            obj.put("name", mPreviewBean.getName());
            obj.put("pageName", pageName);
            YsSendEventToHtml5Listener html5Listener = YsPreEngine.getInstance().getHtml5Listener();
            if (html5Listener != null) {
                html5Listener.sendEventToHtml5("operationBtnClick", obj);
            }
        } catch (JSONException ignored) {
        }
        if (checkedId == rbPreBj.getId()) {//编辑
            llBottom.setVisibility(View.GONE);
            isEditDoc = true;
            onShowLoading();
        } else if (checkedId == rbPreFx.getId()) {//分享
            finish();
        } else if (checkedId == rbPreXz.getId()) {//下载
            finish();
        } else if (checkedId == rbPreSc.getId()) {//删除
            rgPre.clearCheck();
        }
    }

    /**
     * Hides the bottom bar, and setAllGone(true) keeps the spinner up until the web view reports
     * the page.
     */
    private void editDoc(String url) {
        llBottom.setVisibility(View.GONE);
        isEditDoc = true;
        setAllGone(true);
        preWebUrl(url);
    }

    @Override
    public void slideRight() {
        isNextOrUp(false);
    }

    @Override
    public void slideLeft() {
        isNextOrUp(true);
    }

    private void isNextOrUp(boolean next) {
        if (mPreviewBean != null && mPreviewBean.isImage()) {
            if (next) {
                sendNext(true);
            } else {
                sendUp(true);
            }
        }
    }

    /**
     * Reveals the page once progress passes 80, for example at 85 on a document URL, so documents
     * can appear before onPageFinished; about:blank is ignored.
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

    private static final String ABOUT_BLANK = "about:blank";

    /**
     * isFinished is reset on each page start, so repeated finish reports for one load act only
     * once; about:blank never reveals the web view.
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
            // A resource error still reveals the web view and stops the spinner; the error panel
            // is not shown here.
            x5_web.setVisibility(View.VISIBLE);
            hideLoading();
            Log.i(TAG, webResourceError.toString());
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (!url.equals(ABOUT_BLANK) && !isFinished) {
                isFinished = true;
                x5_web.setVisibility(View.VISIBLE);
                hideLoading();
            }
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof YsEventData) {
            handleEvent(((YsEventData) data));
        }
    }

    @Override
    protected void onDestroy() {
        // closeEvent runs while pageName and isEditDoc still hold their values. The web view is
        // detached from its clients, set to a blank page and destroyed, then the timer is
        // cancelled and the observer removed. isOnDestroy is set last so the delayed start task
        // skips its work if it runs afterwards.
        super.onDestroy();
        closeEvent();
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
        if (rxTimer != null) {
            rxTimer.cancel();
        }
        YsEventDataObserver.getInstance().removeObserver(this);
        isOnDestroy = true;
    }
}
