/*
 * Shows a non-cancelable loading indicator from the smartpen_dialog_load layout. The static
 * showDiaLog and hideDiaLog share one cached instance tied to an owner activity.
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;

public class LoadDialog extends Dialog {
    private static LoadDialog dialog;

    public static void showDiaLog(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                // Builds a new instance when none is cached, or when the cached one is hidden and
                // owned by a different activity. A hidden instance owned by the same activity is
                // shown again, and a showing one is left as it is.
                if (dialog == null || (!dialog.isShowing() && dialog.getOwnerActivity() != activity)) {
                    if (activity != null) {
                        dialog = new LoadDialog(activity);
                        dialog.setOwnerActivity(activity);
                        dialog.show();
                    }
                } else if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }catch (Exception e){
            // Any failure while showing is only logged, never rethrown.
            SmartPenLog.e("showDiaLog",e.getMessage());
        }

    }

    public static void hideDiaLog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                // The cached reference is cleared only when the dialog was showing. A hidden
                // instance stays cached.
                dialog = null;
            }
        }
    }


    public LoadDialog(Context context) {
        super(context, R.style.SmartpenCustomDialog_NO_Dim);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartpen_dialog_load);
        // Neither back presses nor outside taps can close it. Only hideDiaLog or a direct dismiss
        // removes it.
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
