/*
 * Guides the user through pairing a pen over three steps, with the current step stored as the
 * progress of the seek view: intro (FRIST), scanning with a live device list (SCANING), and a
 * result panel (RESULT). initView registers with SmartEngine for scan and status callbacks, and
 * onDestroyView unregisters them and cancels the pending runnables. Tapping a listed device stops
 * the scan loop, shows a LoadDialog, starts a connect and arms a 35-second timeout. A connect
 * status callback or that timeout then shows success, which saves the MAC address, or failure, and
 * the back arrow steps back one stage.
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.bluetooth.common.SmartPenConstant;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyPenStatus;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.SmartPenDevice;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenScanDevicesListener;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenStatusListener;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.databinding.SmartpenDialogDevicesBinding;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.ui.adapter.BLEdevicesAdapter;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class SmartpenDevicesDialog extends DialogFragment implements OnSmartPenScanDevicesListener, OnSmartPenStatusListener, AdapterView.OnItemClickListener {

    private static final String TAG = SmartpenDevicesDialog.class.getSimpleName();
    /**
     * These step codes double as the seek view's progress values, so the code reads the current
     * step back from the seek view.
     */
    private static final int FRIST = 1;
    private static final int SCANING = 2;
    private static final int RESULT = 3;
    private SmartpenDialogDevicesBinding mDataBinding;
    private BLEdevicesAdapter mBLEdevicesAdapter;
    /**
     * Maps each seen MAC address to its device name, so repeated scan results add each device to
     * the list only once.
     */
    private Map<String, String> bleDevices = new HashMap<>();
    private Handler mHandler;
    /**
     * Connection spinner shown between a device tap and its outcome. It is created lazily and set
     * to null on dismissal.
     */
    private LoadDialog mCustomDialog;
    /**
     * Device chosen in the list. It stays null until the first tap, and showMain(int, boolean)
     * does nothing while it is null.
     */
    private SmartPenDevice smartPenDevice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.smartpen_devices_dialog_styles);
        SmartPenLog.d(TAG,"onCreate");
        // Scan and status callbacks post their UI work to this main-thread handler, and the scan
        // loop and connect timeout are scheduled on it.
        mHandler = new Handler(Looper.getMainLooper());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.smartpen_dialog_devices, container, false);
        return mDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mDataBinding.toolBar.toolBar.setBackgroundColor(Color.WHITE);
        mDataBinding.toolBar.toolBar.setNavigationIcon(R.mipmap.smartpen_ic_appbar_back);
        mDataBinding.toolBar.tvToolBarTitle.setTextColor(Color.BLACK);
        mDataBinding.toolBar.tvToolBarTitle.setText(R.string.smartpen_name);
        mDataBinding.toolBar.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps one stage: from result to scanning (which restarts the scan), from
                // scanning to intro, and from intro it closes the dialog.
                if (mDataBinding.seek.getProgress() == RESULT) {
                    showMain(SCANING);
                } else if (mDataBinding.seek.getProgress() == SCANING) {
                    showMain(FRIST);
                } else {
                    dismiss();
                }
            }
        });
        mDataBinding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMain(SCANING);
            }
        });

        mBLEdevicesAdapter = new BLEdevicesAdapter(getContext());
        mBLEdevicesAdapter.setOnItemClickListener(this);
        mDataBinding.rlDevices.setLayoutManager(new LinearLayoutManager(getContext()));
        mDataBinding.rlDevices.setAdapter(mBLEdevicesAdapter);

        mDataBinding.inResult.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set by showMain(int, boolean): true after a success, which closes the
                // dialog, and false after a failure, which rescans. The tag is unset until a
                // result has been shown.
                if ((boolean) mDataBinding.inResult.btnOk.getTag()) {
                    dismiss();
                } else {
                    showMain(SCANING);
                }
            }
        });
        // The intro step is shown before registering, so any scan result that arrives early is
        // ignored by onScanResult's FRIST check.
        showMain(FRIST);
        SmartEngine.getInstance().registerSmartPenScanListener(this);
        SmartEngine.getInstance().registerStatusReceiveListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SmartPenLog.d(TAG,"onDestroyView");
        // Unregisters the same two listeners initView registered and drops pending scan and
        // timeout runnables, so none of them runs against the destroyed view.
        SmartEngine.getInstance().unregisterSmartPenScanListener(this);
        SmartEngine.getInstance().unregisterStatusReceiveListener(this);
        if (scanRun != null) {
            mHandler.removeCallbacks(scanRun);
        }
        mHandler.removeCallbacks(connectRun);
        dismissDialog();
    }

    private void showMain(int code) {
        // FRIST and SCANING both clear the seen devices and the list. FRIST stops the scan loop,
        // SCANING restarts it, and RESULT only reveals the result panel on top of the current
        // views.
        switch (code) {
            case FRIST:
                mDataBinding.inResult.llResult.setVisibility(View.GONE);
                mDataBinding.tvTip.setText(R.string.smartpen_dialog_devices_text1);
                mDataBinding.tvTipLabel.setText(R.string.smartpen_dialog_devices_text1_label);
                mDataBinding.tvSmallTip.setText(R.string.smartpen_dialog_devices_text1_small);
                mDataBinding.btnNext.setVisibility(View.VISIBLE);
                mDataBinding.llLoading.setVisibility(View.GONE);
                mDataBinding.imgPoster.setVisibility(View.GONE);
                mDataBinding.gvImage.setVisibility(View.VISIBLE);
                mDataBinding.seek.setProgress(FRIST);
                mDataBinding.rlDevices.setVisibility(View.GONE);
                mHandler.removeCallbacks(scanRun);
                bleDevices.clear();
                mBLEdevicesAdapter.clear();
                break;
            case SCANING:
                mDataBinding.inResult.llResult.setVisibility(View.GONE);
                mDataBinding.tvTip.setText(R.string.smartpen_dialog_devices_text2);
                mDataBinding.tvTipLabel.setText(R.string.smartpen_dialog_devices_text2_label);
                mDataBinding.tvSmallTip.setText(R.string.smartpen_dialog_devices_text2_small);
                mDataBinding.btnNext.setVisibility(View.GONE);
                mDataBinding.llLoading.setVisibility(View.VISIBLE);
                mDataBinding.imgPoster.setVisibility(View.VISIBLE);
                mDataBinding.gvImage.setVisibility(View.GONE);
                // Removing before posting keeps at most one scan loop scheduled when scanning is
                // entered again.
                mHandler.removeCallbacks(scanRun);
                mHandler.post(scanRun);
                mDataBinding.seek.setProgress(SCANING);
                bleDevices.clear();
                mBLEdevicesAdapter.clear();
                break;
            case RESULT:
                mDataBinding.inResult.llResult.setVisibility(View.VISIBLE);
                mDataBinding.seek.setProgress(RESULT);
                break;

        }
    }

    private void showMain(int code, boolean status) {
        // Does nothing when no device has been chosen. This also covers a connect status that
        // arrives before any tap.
        if (smartPenDevice == null) return;
        showMain(code);
        if (status) {
            // On success the chosen device's MAC is stored under "ys_note_connect_devices_mac",
            // and its name and MAC are shown with their labels.
            YsSharePreferenceHelper.getInstance().setStringValue("ys_note_connect_devices_mac", smartPenDevice.getMacAddress());
            mDataBinding.inResult.imgIcon.setImageResource(R.mipmap.icon_succes);
            mDataBinding.inResult.tvStatus.setText(R.string.smartpen_dialog_devices_text3);
            mDataBinding.inResult.tvDeviceName.setText(getString(R.string.smartpen_dialog_devices_name) + smartPenDevice.getName());
            mDataBinding.inResult.tvDeviceMac.setText(getString(R.string.smartpen_dialog_devices_mac) + smartPenDevice.getMacAddress());
            mDataBinding.inResult.btnOk.setTag(true);
            mDataBinding.inResult.btnOk.setText(R.string.smartpen_dialog_devices_next);
            mDataBinding.inResult.llSuccess.setVisibility(View.VISIBLE);
            mDataBinding.inResult.llFall.setVisibility(View.GONE);
        } else {
            // On failure the OK button's tag is false, so pressing it returns to scanning.
            mDataBinding.inResult.imgIcon.setImageResource(R.mipmap.icon_fall);
            mDataBinding.inResult.tvStatus.setText(R.string.smartpen_dialog_devices_text5);
            mDataBinding.inResult.btnOk.setTag(false);
            mDataBinding.inResult.btnOk.setText(R.string.smartpen_dialog_devices_text11);
            mDataBinding.inResult.llSuccess.setVisibility(View.GONE);
            mDataBinding.inResult.llFall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a scan and reschedules itself every 12 seconds. Once the dialog is no longer visible
     * it returns without rescheduling, which ends the loop.
     */
    private Runnable scanRun = new Runnable() {
        @Override
        public void run() {
            if (!isVisible()) return;
            SmartEngine.getInstance().scanDevices();
            mHandler.postDelayed(scanRun, 12 * 1000);
        }
    };
    /**
     * Time of the last "underway" status, used only to log the elapsed milliseconds when a failure
     * arrives.
     */
    long time;
    @Override
    public void onScanResult(SmartPenDevice smartPenDevice) {
        // Results are dropped on the intro step. This check reads the step on the calling thread,
        // before anything is posted.
        if (mDataBinding.seek.getProgress() == FRIST) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The first new device hides the loading view and shows the list. Because the size
                // check runs before insertion, this happens only once per list reset.
                if (bleDevices.size() == 0) {
                    mDataBinding.llLoading.setVisibility(View.GONE);
                    mDataBinding.rlDevices.setVisibility(View.VISIBLE);
                }
                if (!bleDevices.containsKey(smartPenDevice.getMacAddress())) {
                    bleDevices.put(smartPenDevice.getMacAddress(), smartPenDevice.getName());
                    mBLEdevicesAdapter.add(smartPenDevice);
                }
            }
        });
    }

    @Override
    public void onSmartPenAllStatusResult(MyPenStatus statusBean) {
    }

    @Override
    public void onSmartPenBatteryResult(int battery, boolean isCharging, String macAddress) {

    }

    @Override
    public void onSmartPenConnectStatusResult(int status, String macAddress) {
        SmartPenLog.d(TAG,"onSmartPenConnectStatusResult status : "+status+" ,macAddress : "+macAddress);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Connected and success are handled alike: show success, hide the spinner and
                // cancel the timeout. The reported macAddress is not compared with the chosen
                // device.
                switch (status) {
                    case SmartPenConstant.SMART_PEN_CONNECT_STATE_CONNECTED:
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_SUCCESS:
                        showMain(RESULT, true);
                        dismissDialog();
                        mHandler.removeCallbacks(connectRun);
                        break;
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_UNDERWAY:
                        time = System.currentTimeMillis();
                        break;
                    // Failure cancels the timeout first, so the failure panel is not shown a
                    // second time when the timeout would have fired.
                    case SmartPenConstant.SMART_PEN_CONNECT_RESULT_FAILURE:
                        mHandler.removeCallbacks(connectRun);
                        showMain(RESULT, false);
                        dismissDialog();
                        SmartPenLog.d(TAG,"------------------------------- : "+(System.currentTimeMillis() -time));
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stops the scan loop before connecting, so no new scans start during the attempt.
        mHandler.removeCallbacks(scanRun);
        showDialog();
        smartPenDevice = mBLEdevicesAdapter.getItemDeivces(position);
        SmartEngine.getInstance().connect(smartPenDevice.getMacAddress());
        // If no success or failure status arrives within 35 seconds, connectRun shows the failure
        // result.
        mHandler.postDelayed(connectRun,35*1000);
    }

    /**
     * Timeout fallback for a connect attempt. Success and failure statuses both cancel it.
     */
    private Runnable connectRun = new Runnable() {
        @Override
        public void run() {
            showMain(RESULT, false);
            dismissDialog();
        }
    };

    /**
     * 展示进度条
     */
    public void showDialog() {
        // Uses this fragment's own LoadDialog instance rather than the static cached one behind
        // LoadDialog.showDiaLog, and creates it on first use.
        if (mCustomDialog == null)
            mCustomDialog = new LoadDialog(getContext());
        if (!mCustomDialog.isShowing())
            mCustomDialog.show();
    }

    /**
     * 隐藏进度条
     */
    public void dismissDialog() {
        if (mCustomDialog != null) {
            // Clearing the field makes the next showDialog build a fresh dialog. Calling this when
            // nothing is showing is harmless.
            mCustomDialog.dismiss();
            mCustomDialog = null;
        }
    }
}
