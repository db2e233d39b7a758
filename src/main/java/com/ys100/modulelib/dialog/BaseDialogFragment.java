/*
 * Base for dialog fragments that take their layout from a subclass. onCreateView inflates
 * getLayoutResId(), and onViewCreated then calls initView followed by setListener, so listener
 * code can rely on the views that initView has already looked up. show adds the fragment with a
 * state-loss-tolerant commit.
 */
package com.ys100.modulelib.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayoutResId();

    protected abstract void initView(View view);

    protected abstract void setListener();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment machinery attaches the returned view
        // itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
    }

    /**
     * The return type is inferred from the assignment target, so asking for the wrong view type
     * fails with a ClassCastException where the result is assigned.
     */
    protected final <VT extends View> VT findViewById(@NonNull View root, int viewId) {
        return root.findViewById(viewId);
    }

    /**
     * 重写show 使用commitAllowingStateLoss提交，防止显示异常
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // commitAllowingStateLoss does not throw when called after the host has saved its state,
        // but this add may be lost if that saved state is later restored.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

}
