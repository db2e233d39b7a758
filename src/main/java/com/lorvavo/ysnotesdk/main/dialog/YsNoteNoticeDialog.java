/*
 * Displays a message with a single dismiss button from a fixed layout. The text setters reach the
 * views only after onCreate has looked them up, so they must be called after showdialog; earlier
 * calls are ignored.
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvavo.ysnotesdk.R;

public class YsNoteNoticeDialog extends Dialog implements View.OnClickListener {

    private TextView btnCancel;
    private TextView tvContent;

    /**
     * Cancels on both back press and outside touch.
     */
    public YsNoteNoticeDialog(Context context) {
        super(context, R.style.SmartpenCustomDialog);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * One flag controls both back-press and outside-touch cancelling.
     */
    public YsNoteNoticeDialog(Context context, boolean outsideCancel) {
        super(context, R.style.SmartpenCustomDialog);
        this.setCancelable(outsideCancel);
        this.setCanceledOnTouchOutside(outsideCancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_note_dialog_notice_app);
        initView();
    }

    private void initView() {
        btnCancel = (TextView) findViewById(R.id.cancel_button);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnCancel.setOnClickListener(this);
    }

    public YsNoteNoticeDialog showdialog() {
        show();
        return this;
    }


    /**
     * Null text, or a call made before the view exists, leaves the label unchanged; returns this
     * for chaining.
     */
    public YsNoteNoticeDialog setCancelText(String content) {
        if (null != btnCancel && null != content) {
            btnCancel.setText(content);
        }
        return this;
    }

    /**
     * Same rules as setCancelText: before onCreate or with null text the content stays as the
     * layout defines it.
     */
    public YsNoteNoticeDialog setContent(String content) {
        if (null != tvContent && null != content) {
            tvContent.setText(content);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            dismiss();
        }
    }
}
