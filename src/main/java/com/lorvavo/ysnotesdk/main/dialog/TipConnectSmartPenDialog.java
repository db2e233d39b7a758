/*
 * Shows a centered prompt that either disconnects a smart pen or leads the user toward connecting
 * one, with the mode fixed by the isConnect flag at construction. initView picks the title and
 * button text from that flag, and onClick routes the two buttons. In connect mode a tap first
 * opens a permission explanation dialog. Then, if Bluetooth is on, it asks for the location
 * permissions through PermissionX. The listener's onConnect fires and this dialog closes only when
 * every requested permission is granted; a close tap calls onClose before dismissing.
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;
import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.main.utils.YsNotePermissionUtils;

import java.util.List;

public class TipConnectSmartPenDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional callback; each use checks it for null, so the dialog works without one.
     */
    private OnDialogListener onDialogListener;
    /**
     * Set only in the constructor, so the labels chosen in initView and the action taken in
     * onClick always agree.
     */
    private boolean isConnect = false;
    /**
     * Kept for the permission requests, which PermissionX starts from a FragmentActivity.
     */
    private FragmentActivity activity;


    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }


    public TipConnectSmartPenDialog(FragmentActivity context, boolean isConnect) {
        super(context, R.style.SmartpenCustomDialog);
        this.isConnect = isConnect;
        this.activity = context;
        // Back press can cancel the dialog but an outside tap cannot; cancelling by back press
        // dismisses without calling onClose.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    public TipConnectSmartPenDialog(FragmentActivity context) {
        this(context, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartpen_dialog_tip_connect);
        // Centers the dialog window on screen.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        initView();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        Button btnConnect = (Button) findViewById(R.id.btn_connect);
        if (isConnect) {
            tvTitle.setText(R.string.smartpen_dialog_connect_tip_text4);
            btnConnect.setText(R.string.smartpen_dialog_connect_tip_disconnect);
        } else {
            tvTitle.setText(R.string.smartpen_dialog_connect_tip_text);
            btnConnect.setText(R.string.smartpen_dialog_connect_tip_connect);
        }
        btnConnect.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }


    /**
     * Shows the dialog and returns it so calls can be chained.
     */
    public TipConnectSmartPenDialog showdialog() {
        show();
        return this;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            if (onDialogListener != null) {
                onDialogListener.onClose();
            }
            dismiss();
        } else if (v.getId() == R.id.btn_connect) {
            if (isConnect) {
                // Disconnects at once with no listener callback, then closes.
                SmartEngine.getInstance().disConnect();
                dismiss();
            } else {
                if (activity == null) {
                    return;
                }
                // Target 0 selects the Bluetooth and storage explanation text in the permission
                // dialog.
                YsNotePermissionUtils.getPermissionDialog(activity, 0, YsNotePermissionUtils.PERMISSIONS_LOCATION, new YsNotePermissionDialog.OnPositiveListener() {
                    @Override
                    public void onPositive(boolean yes) {
                        // With Bluetooth off nothing further happens and this dialog stays open.
                        if (SmartEngine.getInstance().isBluetoothEnable()) {
                            PermissionX.init(activity).permissions(YsNotePermissionUtils.PERMISSIONS_LOCATION).onForwardToSettings(new ForwardToSettingsCallback() {
                                @Override
                                public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                                    // Runs when a permission has been denied in a way that must be
                                    // changed in system settings.
                                    YsNotePermissionUtils.showDialogLocation(activity, "定位权限或存储没有开启将");
                                }
                            }).request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    // Any denied permission leaves this dialog open and onConnect
                                    // uncalled.
                                    if (!allGranted) {
                                        return;
                                    }
                                    if (onDialogListener != null) {
                                        onDialogListener.onConnect();
                                    }
                                    // Qualified because a plain this here would refer to the
                                    // anonymous callback.
                                    TipConnectSmartPenDialog.this.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    public interface OnDialogListener {
        void onClose();

        void onConnect();
    }
}
