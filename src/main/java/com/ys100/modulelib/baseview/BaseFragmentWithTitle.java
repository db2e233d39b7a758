/*
 * Fragment base that builds its view in code: a vertical LinearLayout with the title bar binding
 * on top and the subclass layout below. The title's back view and text view are exposed as fields.
 * After the view is created it calls initView with that root, then initData with the fragment
 * arguments.
 */
package com.ys100.modulelib.baseview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ys100.modulelib.databinding.ModulelibTitleOfFragmentBinding;

/**
 * 带标题栏的 Fragment：标题栏（modulelib_title_of_fragment）在上，getLayoutId 内容在下；back 为返回键，title 为标题
 */
public abstract class BaseFragmentWithTitle extends Fragment {
    protected View back;
    protected TextView title;

    protected abstract int getLayoutId();

    protected void initView(View rootView) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Both inflations attach to root, so they stack in call order and the title inflated first
        // stays above the content. back and title are valid only from here on.
        ModulelibTitleOfFragmentBinding titleBinding = ModulelibTitleOfFragmentBinding.inflate(inflater, root, true);
        back = titleBinding.commonTitleBack;
        title = titleBinding.commonTitle;
        inflater.inflate(getLayoutId(), root, true);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData(getArguments());
    }
}
