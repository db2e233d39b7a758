/*
 * Shows the paged list of expansion purchase records, with pull-to-refresh and load-more. The page
 * counter is shared with the presenter through getPage: refresh resets it to 1, load-more
 * increments it, and a failure rolls back the increment. onSuccess uses that page to decide
 * whether to replace or append rows. It keeps load-more on while the server total exceeds the rows
 * held and shows the empty view when the total is zero.
 */
package com.ys100.modulepage.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ys100.modulepage.Base.BaseViewActivity;
import com.ys100.modulepage.R;
import com.ys100.modulepage.me.adapter.BuyHistoryAdapter;
import com.ys100.modulepage.me.contract.BuyHistoryContract;
import com.ys100.modulepage.me.entity.BuyHistoryBean;
import com.ys100.modulepage.me.entity.BuyHistoryListBean;
import com.ys100.modulepage.me.presenter.BuyHistoryPresenter;

import java.util.ArrayList;
import java.util.List;

public class BuyHistoryActivity extends BaseViewActivity<BuyHistoryPresenter> implements BuyHistoryContract.View, View.OnClickListener {

    private ImageView commonTitleBack;
    private TextView commonTitle;
    private RecyclerView rcView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout llNoMsg;
    private List<BuyHistoryBean> mList;
    private BuyHistoryAdapter mAdapter;
    /**
     * Page being requested, starting at 1; the presenter reads it via getPage, so it must be set
     * before loadPageData is called.
     */
    private int page = 1;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_buy_history);
        immersionBar.statusBarView(R.id.status_view).init();
        commonTitleBack = findViewById(R.id.common_title_back);
        commonTitle = findViewById(R.id.common_title);
        rcView = findViewById(R.id.rc_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        llNoMsg = findViewById(R.id.ll_no_msg);
        commonTitleBack.setOnClickListener(this);
        // Resetting to page 1 before loading makes onSuccess clear the old rows instead of
        // appending.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            presenter.loadPageData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page += 1;
            presenter.loadPageData();
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mList = new ArrayList<>();
        commonTitle.setText(getResources().getString(R.string.modulelib_expansion_record));
        mAdapter = new BuyHistoryAdapter(R.layout.buy_history_item);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rcView.setLayoutManager(manager);
        rcView.setAdapter(mAdapter);
        // autoRefresh fires the refresh listener, so the first page loads through the same path as
        // a pull; mList must already exist because onSuccess writes into it.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == commonTitleBack.getId()) {
            finish();
        }
    }

    @Override
    public void onSuccess(BuyHistoryListBean bean) {
        // Page 1 replaces the list and ends the refresh animation; later pages append and end the
        // load-more animation.
        if (getPage() == 1) {
            mList.clear();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }

        mList.addAll(bean.getData().getRows());
        mAdapter.setNewData(mList);
        // Example: a total of 25 with 20 rows held leaves load-more on; once the next page brings
        // the count to 25 it turns off.
        refreshLayout.setEnableLoadMore(bean.getData().getTotal() > mList.size());
        llNoMsg.setVisibility(bean.getData().getTotal() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFailed() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Undoing the increment makes a retry ask for the same page again; page 1 is never
        // decremented.
        if (page > 1) {
            page -= 1;
        }
        // Rows already on screen are kept; only an empty list shows the no-data view.
        if (mList.size() > 0) {
            return;
        } else {
            llNoMsg.setVisibility(View.VISIBLE);
            refreshLayout.setEnableAutoLoadMore(false);
        }
    }

    @Override
    public void stateMain(boolean isSuccess) {

    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void stateError() {

    }

    @Override
    public void gotoLogin() {
        onToLogin();
    }

    @Override
    public void stateLoading() {

    }
}
