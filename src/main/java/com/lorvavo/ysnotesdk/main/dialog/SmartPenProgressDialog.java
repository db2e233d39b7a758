/*
 * Shows a non-cancelable, centered dialog with a progress bar and a numeric label. Callers update
 * both through setProgress.
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvavo.ysnotesdk.R;

public class SmartPenProgressDialog extends Dialog {
    private Context mContext;
    ProgressBar pbLoading;
    TextView mProgress;

    public SmartPenProgressDialog(Context context) {
        // The context is kept because initView casts it to Activity to set the owner, so the
        // dialog must be built with an Activity.
        super(context, R.style.SmartpenCustomDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartpen_dialog_loading_progress);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
        setOwnerActivity((Activity) mContext);
        // The views are looked up only in onCreate, so setProgress works only after the dialog has
        // been shown.
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mProgress = (TextView) findViewById(R.id.tv_progress);
    }

    public void setProgress(float progress){
        // Casting drops the fraction: 42.7 shows as 42 on the bar and "42" in the label.
        pbLoading.setProgress((int) progress);
        mProgress.setText(String.valueOf((int) progress));
    }

    @Override
    public void hide() {
        dismiss();
    }

    private void initData() {

    }

    private void initEvent() {

    }
}
