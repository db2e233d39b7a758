/*
 * Hosts the transfer list fragment in the fl_trans_down container and passes it an open_trans_list
 * flag set to true.
 */
package com.ys100.modulepage.Activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ys100.modulepage.Base.BaseActivity;
import com.ys100.modulepage.R;
import com.ys100.modulepage.fragment.NowTransFragment;

public class NowTransDownActivity extends BaseActivity {
    private NowTransFragment nowTransFragment;
    private FragmentTransaction transaction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_now_trans_down;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The fragment comes from a shared getInstance call, so it may already be attached. It is
        // added only when no transaction was started here, the instance is not added and the
        // container holds no fragment.
        nowTransFragment = NowTransFragment.getInstance();
        //没有重复添加
        if (transaction == null && !nowTransFragment.isAdded()
                && getSupportFragmentManager().findFragmentById(R.id.fl_trans_down) == null) {
            transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean("open_trans_list", true);
            nowTransFragment.setArguments(bundle);
            transaction.add(R.id.fl_trans_down, nowTransFragment);
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved, at the cost of the add being lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

}
