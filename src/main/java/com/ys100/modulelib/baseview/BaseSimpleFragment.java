/*
 * Fragment base without a presenter. It inflates getLayoutId without attaching it, then calls
 * initView and initData with the fragment arguments, which may be null.
 */
package com.ys100.modulelib.baseview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 简单 Fragment 基类：加载 getLayoutId 布局，然后 initView、initData(参数)
 */
public abstract class BaseSimpleFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData(Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data loading can fill views already looked up.
        initView(view);
        initData(getArguments());
    }
}
