/*
 * Shows the user's current storage capacity and a list of capacity goods, and drives a purchase of
 * one of them. Tapping an item's add button selects it and hands it to the presenter.
 * onOrderSuccess opens a pay dialog, and its confirm callback stores the choice in isWxPay and
 * submits the order number. onPayWaySuccess then passes that choice and the returned pay info to
 * presenter.pay. A WeChat payment response reloads the goods on success, a capacity event
 * refreshes the size label, and failures, cancels and payment results clear the selection;
 * EventBus registration spans initData to onDestroy.
 */
package com.ys100.modulepage.me.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.ys100.modulelib.decoration.LinearDividerDecoration;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.GoodsBean;
import com.ys100.modulelib.model.OrderResponseBean;
import com.ys100.modulelib.model.ResAppPayBean;
import com.ys100.modulelib.model.ResCapacityBean;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.ByteUtil;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulelib.utils.TextViewUtils;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulepage.Base.BaseViewActivity;
import com.ys100.modulepage.R;
import com.ys100.modulepage.me.adapter.ExpansionAdapter;
import com.ys100.modulepage.me.contract.ExpansionContact;
import com.ys100.modulepage.me.presenter.ExpansionPresenter;
import com.ys100.modulepage.utils.dialog.PayDialog;

import java.util.List;

import me.renranex.filepicker.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Expansion
 * 扩容界面
 */
public class ExpansionActivity extends BaseViewActivity<ExpansionPresenter> implements ExpansionContact.View, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private ImageView commonTitleBack;
    private TextView commonTitle;
    private RecyclerView rcView;
    private TextView tvCurrentSize;
    private TextView tvRight;
    private TextView tvBuying;

    private ExpansionAdapter mAdapter;
    /**
     * Last order from onOrderSuccess; the dialog's confirm callback reads it only when the user
     * confirms, so a newer order arriving first would supply its number instead.
     */
    private OrderResponseBean orderBean;
    /**
     * Set by the pay dialog's confirm callback and read later in onPayWaySuccess, so the confirm
     * must happen before the pay way result arrives or the previous choice is reused.
     */
    private boolean isWxPay;
    private ResAppPayBean appPayBean;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_expansion);
        immersionBar.statusBarView(R.id.status_view).init();
        commonTitleBack = findViewById(R.id.common_title_back);
        commonTitle = findViewById(R.id.common_title);
        tvCurrentSize = findViewById(R.id.tv_current_size);
        tvRight = findViewById(R.id.tv_right);
        tvBuying = findViewById(R.id.tv_buying);
        rcView = findViewById(R.id.rc_view);
        commonTitleBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void stateError() {

    }

    /**
     * Uses the order-submission text, while stateMain and onSpaceLoading use the generic loading
     * text.
     */
    @Override
    public void stateLoading() {
        showProgress(R.string.order_submit);
    }

    @Override
    public void stateMain(boolean isError) {
        showProgress(R.string.modulelib_loading);
    }

    @Override
    public void gotoLogin() {
        hideProgress();
        onToLogin();
    }

    @Override
    protected void initData() {

        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        commonTitle.setText(getResources().getString(R.string.modulelib_expansion));
        tvRight.setText(getResources().getString(R.string.modulelib_expansion_record));

        //初始化 当前容量
        UserInfoBean userInfoBean = DataManager.getInstance().getUserInfoBean();
        // Without cached user info the method stops here: no adapter is created and no goods are
        // requested, so mAdapter stays null, which reSetAdapter and onSpaceSuccess check for.
        if(userInfoBean == null){
            return;
        }
        long totalBytes = userInfoBean.getCapacity();
        // The capacity is formatted by ByteUtil.MB4UP and placed into the current-space string's
        // placeholder; onCapacity later rewrites this label the same way.
        tvCurrentSize.setText(String.format(getResources().getString(R.string.modulelib_current_space), ByteUtil.MB4UP(totalBytes)));
        mAdapter = new ExpansionAdapter(R.layout.expansion_item);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcView.setLayoutManager(linearLayoutManager);
        // Rows are separated by a 15 dp divider, converted to pixels for the current screen
        // density.
        rcView.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, ScreenUtils.dipToPx(this, 15)));
        rcView.setAdapter(mAdapter);
        // Child clicks, such as the bt_add button in a row, are routed to onItemChildClick.
        mAdapter.setOnItemChildClickListener(this);
        presenter.loadExpansionData();

        // Makes the "扩容说明" part of tvBuying's existing text clickable, opening
        // BuyExplanationActivity.
        TextViewUtils.setSpan(this, tvBuying, tvBuying.getText().toString(), "扩容说明", () ->
                ActManager.instance().forwardActivity(this,
                        new Intent(this, BuyExplanationActivity.class)));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == commonTitleBack.getId()) {
            finish();
        } else if (id == tvRight.getId()) {
            ActManager.instance().forwardActivity(this, new Intent(this, BuyHistoryActivity.class));

        }
    }

    @Override
    public void onSpaceLoading() {
        showProgress(R.string.modulelib_loading);
    }

    @Override
    public void onSuccess(List<GoodsBean> data) {

        hideProgress();
        // setNewData replaces the whole list, so any earlier selection state is dropped with the
        // old items.
        mAdapter.setNewData(data);

        PermissionUtils.getPermissionDialog2(this, 6, granted -> {
        });
    }

    @Override
    public void onFailed() {
        reSetAdapter();
    }

    @Override
    public void onOrderSuccess(OrderResponseBean data) {
        orderBean = data;
        hideProgress();
        //订单请求成功 显示下单对话框
        PayDialog payDialog = PayDialog.newInstance(null, new PayDialog.OnDialogActionListener() {
            @Override
            public void onActionConfirm(boolean isWxPay) {
                ExpansionActivity.this.isWxPay = isWxPay;
                // Pay type is 2 when WeChat is chosen and 1 otherwise, sent with the order number
                // stored by onOrderSuccess.
                presenter.submitPay(isWxPay ? 2 : 1, orderBean.getOrderNo());
            }

            @Override
            public void onActionCancel(Object Obj) {
                // Dismissing the dialog without paying clears the highlighted item.
                reSetAdapter();
            }
        });
        payDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onPayWaySuccess(ResAppPayBean data) {
        this.appPayBean = data;
        //拉起支付
        hideProgress();
        // The isWxPay value stored at confirm time decides which payment route presenter.pay takes
        // for this pay info.
        presenter.pay(this, isWxPay, data.getAppPayInfo());
    }

    @Override
    public void onSpaceSuccess() {
        // Clears every selection just as reSetAdapter does, but first hides the progress dialog.
        hideProgress();
        if (mAdapter != null) {
            List<GoodsBean> data = mAdapter.getData();
            for (GoodsBean bean : data) {
                bean.setSelect(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailed(String resp) {
        hideProgress();
        ToastUtils.show(this, resp);
        reSetAdapter();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCapacity(ResCapacityBean resCapacityBean) {
        // A capacity string that fails to parse is logged and left at 0, and 0 is then ignored.
        // For example, "abc" changes nothing, while a parsed nonzero value rewrites the label.
        long syncedCapacity = 0;
        try {
            syncedCapacity = Long.parseLong(resCapacityBean.getCapacity());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        if (syncedCapacity == 0) {
            return;
        }
        LogUtils.i("-------更新视图--" + resCapacityBean.toString() + "当前size--" + syncedCapacity);
        tvCurrentSize.setText(String.format(getResources().getString(R.string.modulelib_current_space), ByteUtil.MB4UP(syncedCapacity)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPay(BaseResp baseResp) {
        // errCode 0 is the WeChat SDK's success code. Only then are the goods reloaded, and the
        // selection is cleared on every response.
        if (baseResp.errCode == 0) {
            //成功
            presenter.loadExpansionData();
        }
        reSetAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops capacity and payment events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Clears the selected flag on every goods item and redraws; it does nothing when initData
     * returned before creating the adapter.
     */
    private void reSetAdapter() {
        if (mAdapter != null) {
            List<GoodsBean> data = mAdapter.getData();
            for (GoodsBean bean : data) {
                bean.setSelect(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int vid = view.getId();
        if (vid == R.id.bt_add) {
            //选中选项
            List<GoodsBean> data = mAdapter.getData();
            // Clearing every flag first keeps at most one item selected: tapping item 2 after item
            // 0 leaves only item 2 marked.
            for (GoodsBean bean : data) {
                bean.setSelect(false);
            }
            GoodsBean bean = mAdapter.getItem(position);
            if (bean != null) {
                bean.setSelect(true);
            }
            mAdapter.notifyDataSetChanged();
            //付款信息确认
            if (bean != null) {
                // Only the tapped goods is sent to the presenter. Its highlight stays until a
                // failure, cancel, payment response or onSpaceSuccess clears it.
                presenter.getPayBaseData(bean);
            }

        }
    }

}
