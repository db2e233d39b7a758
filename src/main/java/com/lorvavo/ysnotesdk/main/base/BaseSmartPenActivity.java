/*
 * Sets up every screen in a fixed order. It reads the stored account code first, binds the layout
 * the subclass chooses, runs the four init hooks, and only then registers itself with three
 * singletons: SmartEngine for pen status, NetworkSyncUtils for notebook sync and ReceiveDotUtils
 * for offline downloads. onDestroy removes all three registrations and closes both dialogs. Every
 * callback has an empty default, so a subclass overrides only the events it shows.
 */
package com.lorvavo.ysnotesdk.main.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.bluetooth.common.SmartPenConstant;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyPenStatus;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenStatusListener;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.main.callback.OnNetworkSyncListen;
import com.lorvavo.ysnotesdk.main.callback.OnReceiveOfflineDotListen;
import com.lorvavo.ysnotesdk.main.dialog.LoadDialog;
import com.lorvavo.ysnotesdk.main.dialog.SyncLoadDialog;
import com.lorvavo.ysnotesdk.main.utils.NetworkSyncUtils;
import com.lorvavo.ysnotesdk.main.utils.ReceiveDotUtils;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;

/**
 * Base of the SDK's screens: binds the layout chosen in onInitAttribute, then runs initToolBar, initView,
 * initData and initListener. It hears pen status, notebook sync and offline downloads for its subclass.
 */
public abstract class BaseSmartPenActivity<B extends ViewDataBinding> extends AppCompatActivity
        implements OnSmartPenStatusListener, OnNetworkSyncListen, OnReceiveOfflineDotListen {
    protected String TAG = getClass().getSimpleName();
    protected B mViewBinding;
    /**
     * Bound to the main looper so subclasses can post UI work from callbacks that arrive on other
     * threads.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once in onCreate, before the layout and hooks, so the init hooks can already use it.
     */
    protected String accountCode;
    private LoadDialog loadDialog;
    private SyncLoadDialog syncLoadDialog;

    /**
     * Empty by default, so a subclass must override it and set mLayoutId; setContentView needs a
     * real layout.
     */
    protected void onInitAttribute(BaseAttribute attribute) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountCode = YsSharePreferenceHelper.getInstance().getStringValue("ys_note_account_code");
        BaseAttribute attribute = new BaseAttribute();
        onInitAttribute(attribute);
        mViewBinding = DataBindingUtil.setContentView(this, attribute.mLayoutId);
        initToolBar();
        initView();
        initData();
        initListener();
        // Registration comes after the init hooks, so no pen, sync or offline callback reaches the
        // subclass before its views are set up.
        SmartEngine.getInstance().registerStatusReceiveListener(this);
        NetworkSyncUtils.getInstance().registerCallback(this);
        ReceiveDotUtils.getInstance().registerOfflineReceiveListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each registration is removed here; otherwise the singletons would keep a reference to
        // the destroyed activity and go on calling it.
        SmartEngine.getInstance().unregisterStatusReceiveListener(this);
        NetworkSyncUtils.getInstance().unregisterCallback(this);
        ReceiveDotUtils.getInstance().unRegisterOfflineReceiveListener(this);
        // Both dialogs are closed so none outlives the activity window it was shown in.
        dismissDialog();
        dismissDialogSync();
    }

    public void initToolBar() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void showDialog() {
        // Built on first use and reused; the isShowing check keeps repeated calls from showing it
        // twice.
        if (loadDialog == null) loadDialog = new LoadDialog(this);
        if (!loadDialog.isShowing()) loadDialog.show();
    }

    public void dismissDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    public void showDialogSync() {
        // A separate dialog from the loading one, so the two can be shown and dismissed
        // independently.
        if (syncLoadDialog == null) syncLoadDialog = new SyncLoadDialog(this);
        if (!syncLoadDialog.isShowing()) syncLoadDialog.show();
    }

    public void dismissDialogSync() {
        if (syncLoadDialog != null) {
            syncLoadDialog.dismiss();
            syncLoadDialog = null;
        }
    }

    /**
     * A pen that has just connected (1 already connected, 4 connected) is asked whether it holds offline
     * dots; its answer (ReceiveDotUtils.onOfflineDataStatus) is what opens live writing.
     */
    @Override
    public void onSmartPenConnectStatusResult(int status, String macAddress) {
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

    /**
     * The sync and offline-download callbacks below are no-op defaults for subclasses to override.
     */
    @Override
    public void onNoteBookUpdate() {
    }

    @Override
    public void onNoteListUpdate() {
    }

    @Override
    public void onReceiveOfflineStart() {
    }

    @Override
    public void onReceiveOfflineProgress(int value) {
    }

    @Override
    public void onFinishedOfflineDownload(boolean isFinished) {
    }
}
