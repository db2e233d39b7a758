/*
 * Shows the content of a single push message after checking that a logged-in user and the running
 * app exist; otherwise it reopens the app and closes itself. initView makes that check and binds
 * the views. initData and onNewIntent read the message bean from the intent and ask the presenter
 * to load it by uuid and type. The presenter then reports back through the contract callbacks:
 * stateLoading shows a spinner, onSuccess fills the fields, and onError or a null result swaps to
 * the no-message layout.
 */
package com.ys100.modulepage.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.PushMessageItemBean;
import com.ys100.modulelib.model.PushReqBean;
import com.ys100.modulelib.utils.SystemHelper;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.Activity.contract.PushMessageContract;
import com.ys100.modulepage.Activity.presenter.PushMessagePresenter;
import com.ys100.modulepage.Base.BaseViewActivity;
import com.ys100.modulepage.R;

public class PushMessageSystemActivity extends BaseViewActivity<PushMessagePresenter> implements PushMessageContract.View {

    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llNoMsg;
    private TextView tvMessageTitle, tvType, tvTime, tvYul, tvContent;
    private PushMessageItemBean itemBean;
    private ScrollView scView;

    @Override
    protected void initView() {
        super.initView();
        String packageName = getPackageName();
        // With no user info or an empty token, the app is launched by its own package name and
        // this screen finishes; the return skips inflating the layout.
        if (DataManager.getInstance().getUserInfoBean() == null || TextUtils.isEmpty(DataManager.getInstance().getUserInfoBean().getToken())) {
            SystemHelper.openApp(this, packageName);
            finish();
            return;
        }
        // If the app process is not alive, the same reopen-and-finish path is taken instead of
        // showing the message.
        if (SystemHelper.isAppAlive(this, packageName)) {
            SystemHelper.setTopApp(this);
            setContentView(R.layout.modulepage_activity_push_message);
            immersionBar.statusBarView(R.id.status_view).init();
            ivBack = findViewById(R.id.common_title_back);
            tvTitle = findViewById(R.id.common_title);
            llNoMsg = findViewById(R.id.ll_no_msg);
            tvMessageTitle = findViewById(R.id.tv_message_title);
            tvType = findViewById(R.id.tv_type);
            tvTime = findViewById(R.id.tv_time);
            tvYul = findViewById(R.id.tv_yul);
            tvContent = findViewById(R.id.tv_content);
            scView = findViewById(R.id.sc_view);

            tvTitle.setText("消息中心");
            ivBack.setOnClickListener(v -> finish());
        } else {
            SystemHelper.openApp(this, packageName);
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // The pushed message arrives as a parcelable under "cloud_push_data"; without it nothing
        // is requested and the layout stays as inflated.
        itemBean = intent.getParcelableExtra("cloud_push_data");
        if (itemBean!=null){
            presenter.onLoadPushMessage(itemBean.getUuid(),itemBean.getType());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent!=null){
            itemBean = intent.getParcelableExtra("cloud_push_data");
            if (itemBean!=null){
                presenter.onLoadPushMessage(itemBean.getUuid(),itemBean.getType());
            }
        }
    }

    @Override
    public void stateError() {
    }

    @Override
    public void stateLoading() {
        showProgress(R.string.modulelib_loading);
    }

    @Override
    public void stateMain(boolean isLoadMore) {
    }

    @Override
    public void onSuccess(PushReqBean bean) {
        hideProgress();
        // The content area is made visible before filling; a null bean immediately switches back
        // to the no-message layout.
        setPageVisible(true);
        if (bean!=null) {
            tvMessageTitle.setText(bean.getTitle());
            tvType.setText(bean.getType());
            tvTime.setText(bean.getDate_time());
            // Empty visit counts clear the text.
            if (!TextUtils.isEmpty(bean.getVisit_times())) {
                tvYul.setText("浏览 " + bean.getVisit_times());
            } else {
                tvYul.setText("");
            }
            tvContent.setText(bean.getContent());
        }else {
            setPageVisible(false);
        }
    }

    @Override
    public void onError(String msg) {
        // Any load error hides the content, shows the no-message layout and surfaces the message
        // text as a toast.
        hideProgress();
        setPageVisible(false);
        ToastUtils.show(this, msg);
    }

    /**
     * Passing true shows the scroll view and hides llNoMsg; false shows llNoMsg and hides the
     * scroll view.
     */
    public void setPageVisible(boolean isError) {
        llNoMsg.setVisibility(isError ? View.GONE : View.VISIBLE);
        scView.setVisibility(isError ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReLogin() {
        onToLogin();
    }
}
