/*
 * Gives every fragment of the SDK one start-up order. onCreateView asks the subclass for a layout
 * id and inflates its data binding. onViewCreated registers a pen status listener with the
 * SmartEngine singleton, then runs initView, initData and initEvent, and last tells an optional
 * outside listener. onDestroyView removes that registration and closes the loading dialog, so the
 * engine holds the listener only while the view exists. The loading dialog is built on first use
 * and shared by showDialog and dismissDialog.
 */
package com.lorvavo.ysnotesdk.main.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.lorvavo.ysnotesdk.bluetooth.common.SmartPenConstant;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyPenStatus;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenStatusListener;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.main.dialog.LoadDialog;

/**
 * Base of the SDK's fragments: inflates the binding of the layout chosen in onInitAttribute, then runs
 * initView, initData and initEvent, and tells the listener the view is ready.
 */
public abstract class BaseFragment<B extends ViewDataBinding> extends Fragment {
    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Set in onCreateView and used by the init hooks, which run after it is set.
     */
    protected B mViewBinding;
    private OnViewCreatedListen onViewCreatedListen;
    private LoadDialog loadDialog;

    /**
     * A pen that has just connected is asked whether it holds offline dots; its answer opens live writing.
     */
    private final OnSmartPenStatusListener penStatusListener = new OnSmartPenStatusListener() {
        @Override
        public void onSmartPenConnectStatusResult(int status, String macAddress) {
            // Only these two connect results trigger the offline-status query; any other status,
            // such as a disconnect, is ignored here.
            if (status == SmartPenConstant.SMART_PEN_CONNECT_STATE_CONNECTED || status == SmartPenConstant.SMART_PEN_CONNECT_RESULT_SUCCESS) {
                SmartEngine.getInstance().getPenOfflineDataStatus();
            }
        }

        @Override
        public void onSmartPenBatteryResult(int battery, boolean isCharging, String macAddress) {
        }

        @Override
        public void onSmartPenAllStatusResult(MyPenStatus myPenStatus) {
        }
    };

    public interface OnViewCreatedListen {
        void onViewCreated(View view, Bundle savedInstanceState);
    }

    protected abstract void onInitAttribute(BaseAttribute attribute);

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    public void setOnViewCreatedListen(OnViewCreatedListen onViewCreatedListen) {
        this.onViewCreatedListen = onViewCreatedListen;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        BaseAttribute attribute = new BaseAttribute();
        // The subclass must set mLayoutId here; left at its default 0 there is no layout for the
        // binding to inflate.
        onInitAttribute(attribute);
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        mViewBinding = DataBindingUtil.inflate(inflater, attribute.mLayoutId, container, false);
        return mViewBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Undone in onDestroyView, so the engine does not keep calling into a fragment whose view
        // is gone.
        SmartEngine.getInstance().registerStatusReceiveListener(penStatusListener);
        initView();
        initData();
        initEvent();
        // The outside listener runs after the subclass has finished its own init, and is skipped
        // when none was set.
        if (onViewCreatedListen != null) {
            onViewCreatedListen.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SmartEngine.getInstance().unregisterStatusReceiveListener(penStatusListener);
        dismissDialog();
    }

    public void showDialog() {
        // A fragment that is not attached has no context to build a dialog with, so nothing is
        // shown.
        if (getContext() == null) return;
        // The same dialog is reused, and the isShowing check keeps a second call from showing it
        // twice.
        if (loadDialog == null) loadDialog = new LoadDialog(getContext());
        if (!loadDialog.isShowing()) loadDialog.show();
    }

    public void dismissDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            // Dropped after dismissing, so the next showDialog builds a new dialog from the
            // current context.
            loadDialog = null;
        }
    }
}
