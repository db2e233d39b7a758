/*
 * Base dialog fragment: onCreateView inflates the layout from getLayoutResId, and onViewCreated
 * then calls initView followed by setListener. Subclasses should look up their views in initView,
 * because setListener runs after it and can rely on those fields. The show override commits
 * through commitAllowingStateLoss, so showing after state is saved does not throw.
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * DialogFragment 的基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * 设置视图的布局
     * @return
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化View
     * @param view
     */
    protected abstract void initView(View view);
    protected abstract void setListener();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setListener implementations use the views it assigns.
        initView(view);
        setListener();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /**
     * 寻找控件的功能
     * @param view
     * @param viewId 控件的id
     * @param <VT> 控住的类型
     * @return
     */
    protected final <VT extends View> VT findViewById(View view, int viewId){
        return view.findViewById(viewId);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        FragmentTransaction ft = manager.beginTransaction();//构建事务
        ft.add(this,tag);
        // Allowing state loss avoids an IllegalStateException when shown after
        // onSaveInstanceState, but the dialog may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

}
