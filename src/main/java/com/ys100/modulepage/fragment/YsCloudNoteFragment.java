package com.ys100.modulepage.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvavo.ysnotesdk.main.ui.fragment.YsNoteFragment;
import com.ys100.modulelib.baseview.BaseLazyFragment;
import com.ys100.modulepage.R;

/**
 * Lazily loaded host that places a YsNoteFragment in fragment_container, padded below the status
 * bar.
 */
public class YsCloudNoteFragment extends BaseLazyFragment {

    private FragmentManager manager;
    private FrameLayout fragmentContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.modulepage_activity_ys_note;
    }

    @Override
    protected void initView(View view) {
        fragmentContainer = view.findViewById(R.id.fragment_container);
        if(fragmentContainer != null) {
            int mStatusBarHeight = ImmersionBar.getStatusBarHeight(this);
            fragmentContainer.setPadding(0, mStatusBarHeight, 0, 0);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        manager = getChildFragmentManager();
    }

    /**
     * Needs initData to have set manager first. Adds a YsNoteFragment unless the container already
     * holds one, such as one restored by the child manager. The back
     * stack entry lets back pop it, and allowing state loss avoids an exception after state is
     * saved, but the add may be lost on restore.
     */
    @Override
    protected void lazyInit() {
        // 判断 manager 是否为空，防止空指针
        if (manager != null && manager.findFragmentById(R.id.fragment_container) == null) {
            FragmentTransaction transaction = manager.beginTransaction();

            YsNoteFragment ysNoteFragment = new YsNoteFragment();
            transaction.add(R.id.fragment_container, ysNoteFragment);

            // addToBackStack 用于管理 Fragment 的返回栈
            transaction.addToBackStack(null);

            // 提交事务
            transaction.commitAllowingStateLoss();
        }
    }
}
