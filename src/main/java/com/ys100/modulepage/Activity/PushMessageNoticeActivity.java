/*
 * Displays one pushed message opened from a notification. The intent carries a
 * PushMessageItemBean, whose uuid and type go to the presenter, and the presenter answers through
 * the contract callbacks. stateLoading shows a spinner; onSuccess fills the detail views or shows
 * the empty state; onError shows the empty state plus a toast. A new notification arriving while
 * the page is open reloads the page through onNewIntent.
 */
package com.ys100.modulepage.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.PushMessageItemBean;
import com.ys100.modulelib.model.PushReqBean;
import com.ys100.modulelib.utils.SystemHelper;
import com.ys100.modulelib.utils.TextViewUtils;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.Activity.contract.PushMessageContract;
import com.ys100.modulepage.Activity.presenter.PushMessagePresenter;
import com.ys100.modulepage.Base.BaseViewActivity;
import com.ys100.modulepage.R;

public class PushMessageNoticeActivity extends BaseViewActivity<PushMessagePresenter> implements
        PushMessageContract.View {
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llNoMsg;
    private TextView tvMessageTitle;
    private TextView tvType;
    private TextView tvTime;
    private TextView tvYul;
    private TextView tvPublisher;
    private TextView tvContent;
    private LinearLayout scView;
    private PushMessageItemBean itemBean;

    @Override
    protected void initView() {
        super.initView();
        String packageName = getPackageName();
        // With no user, an empty token or the app not running, the app is opened instead. This
        // page then closes before its layout is set, so the view fields stay unset.
        if (DataManager.getInstance().getUserInfoBean() == null || TextUtils.isEmpty(DataManager.getInstance().getUserInfoBean().getToken()) || !SystemHelper.isAppAlive(this, packageName)) {
            SystemHelper.openApp(this, packageName);
            PushMessageNoticeActivity.this.finish();
            return;
        }
        SystemHelper.setTopApp(this);
        setContentView(R.layout.modulepage_activity_push_message_notice);
        immersionBar.statusBarView(R.id.status_view).init();
        ivBack = (ImageView) findViewById(R.id.common_title_back);
        tvTitle = (TextView) findViewById(R.id.common_title);
        llNoMsg = (LinearLayout) findViewById(R.id.ll_no_msg);
        tvMessageTitle = (TextView) findViewById(R.id.tv_message_title);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvYul = (TextView) findViewById(R.id.tv_yul);
        tvPublisher = (TextView) findViewById(R.id.tv_publisher);
        tvContent = (TextView) findViewById(R.id.tv_content);
        scView = (LinearLayout) findViewById(R.id.sc_view);
        tvTitle.setText("消息中心");
        ivBack.setOnClickListener((v) -> {
            PushMessageNoticeActivity.this.finish();

        });
    }

    @Override
    protected void initData() {
        super.initData();
        itemBean = getIntent().getParcelableExtra("cloud_push_data");
        // Without the cloud_push_data extra nothing is requested, and the views keep their layout
        // defaults.
        if (null != itemBean) presenter.onLoadPushMessage(itemBean.getUuid(), itemBean.getType());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            // The item from the newest intent replaces the current one, and its message is loaded
            // into the same views.
            itemBean = intent.getParcelableExtra("cloud_push_data");
            if (null != itemBean)
                presenter.onLoadPushMessage(itemBean.getUuid(), itemBean.getType());
        }
    }

    @Override
    public void stateLoading() {
        showProgress(R.string.modulelib_loading);
    }

    @Override
    public void onSuccess(PushReqBean bean) {
        hideProgress();
        // The content area is shown first, and a null bean then switches the page back to the
        // empty state.
        setPageVisible(true);
        if (bean != null) {
            tvMessageTitle.setText(bean.getTitle());
            tvType.setText(bean.getType());
            tvTime.setText(bean.getDate_time());
            // The views count and sender rows are only written when present. When absent they
            // are cleared, so text from a previous message shown via onNewIntent does not stay.
            if(!TextUtils.isEmpty(bean.getVisit_times())){
                String str = "浏览 "+bean.getVisit_times();
                TextViewUtils.setNoClickSpan(this,tvYul,str,bean.getVisit_times());
            } else {
                tvYul.setText("");
            }
            if(!TextUtils.isEmpty(bean.getSend_user_name())){
                String str = "发起人 "+bean.getSend_user_name();
                TextViewUtils.setNoClickSpan(this,tvPublisher,str,bean.getSend_user_name());
            } else {
                tvPublisher.setText("");
            }

            tvContent.setText(bean.getContent());
        } else {
            setPageVisible(false);
        }

    }

    @Override
    public void onError(String msg) {
        hideProgress();
        setPageVisible(false);
        ToastUtils.show(this, msg);
    }

    /**
     * 控制页面的显示
     *
     * @param isVisible 是否有消息
     */
    public void setPageVisible(boolean isVisible) {
        // The two containers are always opposite: true shows the message and hides the no-message
        // view, and false does the reverse.
        llNoMsg.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        scView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void stateError() {
    }

    @Override
    public void stateMain(boolean isError) {

    }

    @Override
    public void onReLogin() {
        // The presenter's re-login request leads straight to the login flow.
        onToLogin();
    }
}
