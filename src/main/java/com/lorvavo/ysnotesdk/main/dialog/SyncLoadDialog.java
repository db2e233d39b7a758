package com.lorvavo.ysnotesdk.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;

/**
 * Sync loading dialog that cannot be cancelled, with one static instance shared through showDiaLog
 * and hideDiaLog.
 */
public class SyncLoadDialog extends Dialog {
    private static SyncLoadDialog dialog;

    /**
     * Nothing happens for a null or finishing activity. An instance that already exists is replaced
     * by a new one for this activity only when it is hidden. Errors are only logged.
     */
    public static void showDiaLog(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                if (dialog == null) {
                    if (activity != null) {
                        dialog = new SyncLoadDialog(activity);
                        dialog.show();
                    }
                } else if (!dialog.isShowing()) {
                    dialog = new SyncLoadDialog(activity);
                    dialog.show();
                }
            }
        } catch (Exception e) {
            SmartPenLog.e("showDiaLog", e.getMessage());
        }

    }

    public static void hideDiaLog() {
        if (dialog != null) {
            // The reference is cleared only when the dialog was showing. An instance that is not
            // showing stays cached until the next showDiaLog replaces it.
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }


    public SyncLoadDialog(Context context) {
        super(context, R.style.SmartpenCustomDialog_NO_Dim);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartpen_sync_dialog_load);
        // Neither back nor an outside touch closes it. Only hideDiaLog or an explicit dismiss can.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {

    }

    private void initData() {

    }

    private void initEvent() {

    }
}
