/*
 * Confirm box that closes itself on either button and then forwards the choice. tvContent is
 * looked up in onCreate, which Dialog runs on the first show, so setContentText called before
 * showdialog changes nothing.
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvavo.ysnotesdk.R;

/**
 * Confirm box with OK and Cancel. Show it first (showdialog), then set its text and listener.
 */
public class YsNoteDefaultDialog extends Dialog implements View.OnClickListener {
    private TextView tvContent;
    private OnDefaultDialogListener onDefaultDialogListener;

    public interface OnDefaultDialogListener {
        void onOk();

        void onCancel();
    }

    public YsNoteDefaultDialog(Context context) {
        super(context, R.style.SmartpenCustomDialog);
        // Back press cancels the box, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_dialog);
        tvContent = findViewById(R.id.text_content);
        findViewById(R.id.text_confirm).setOnClickListener(this);
        findViewById(R.id.text_cancel).setOnClickListener(this);
    }

    public YsNoteDefaultDialog showdialog() {
        show();
        return this;
    }

    public YsNoteDefaultDialog setContentText(String content) {
        // Ignores the call when the view is not created yet or the text is null, instead of
        // failing.
        if (tvContent != null && content != null) tvContent.setText(content);
        return this;
    }

    public YsNoteDefaultDialog setOnDefaultDialogListener(OnDefaultDialogListener listener) {
        this.onDefaultDialogListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener check, so the box closes even when no listener is set.
        dismiss();
        if (onDefaultDialogListener == null) return;
        if (v.getId() == R.id.text_confirm) {
            onDefaultDialogListener.onOk();
        } else {
            onDefaultDialogListener.onCancel();
        }
    }
}
