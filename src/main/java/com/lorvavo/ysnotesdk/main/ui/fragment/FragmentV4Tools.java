/*
 * Manages a list of fragments inside one container and keeps one of them visible. show adds the
 * chosen fragment on first use, or calls its onResume when it is already added, calls onPause on
 * the previous one and hides every other fragment.
 */
package com.lorvavo.ysnotesdk.main.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放Fragment工具类
 */

public class FragmentV4Tools {
    // FragmentManager
    private FragmentManager fragmentManager;
    // 资源ID
    private int layoutId;
    // 存放碎片的数据结构
    private List<Fragment> fragments = new ArrayList<Fragment>();
    // 当前碎片
    private Fragment mCurFagment;

    public FragmentV4Tools(FragmentManager fragmentManager, int layoutId) {
        this.fragmentManager = fragmentManager;
        this.layoutId = layoutId;
    }

    /**
     * 添加碎片
     *
     * @param fragment
     */
    public void add(Fragment fragment) {
        fragments.add(fragment);
    }

    /**
     * 获取指定位置的碎片
     *
     * @param index
     * @return
     */
    public Fragment get(int index) {
        // Indexes at or past the end yield null.
        if (index < fragments.size()) {
            return fragments.get(index);
        }
        return null;
    }

    /**
     * 切换碎片
     *
     * @param selectIndex
     */
    public void show(int selectIndex) {
        // All changes go into one transaction committed with commitAllowingStateLoss, so a switch
        // after state saving is not rejected, though it may be lost on restore.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // onPause and onResume are called directly because hide and show alone do not move a
        // fragment's lifecycle.
        Fragment showFragment = get(selectIndex);
        // 代表存在之前的碎片状态
        if (mCurFagment != null) {
            // 调用状态
            mCurFagment.onPause();
        }
        // 判断有没有add到 Activity上
        if (!showFragment.isAdded()) {
            // 添加到当前碎片管理器上
            ft.add(layoutId, showFragment);
        } else {
            // 执行状态
            showFragment.onResume();
        }
        // 遍历 fragments
        for (Fragment fragment : fragments) {
            // 判断当前是否选择了
            if (showFragment == fragment) {
                // 需要显示碎片
                ft.show(fragment);
                // 设置当前碎片
                mCurFagment = showFragment;
            } else {
                // 隐藏碎片
                ft.hide(fragment);
            }
        }
        // 对切换的碎片进行提交
        ft.commitAllowingStateLoss();
    }
}
