/*
 * Wraps an AlertDialog for editing a note name. The dialog is built lazily on the first
 * createOrShowCreateClassDialog call and is pre-filled with the constructor's name. Input is
 * limited through YsNoteEditTextUtils with a value of 20. Confirm rejects blank or whitespace-only
 * input with a toast; otherwise it closes the dialog and passes the text to the listener. Closing
 * sets the dialog to null, so the next call rebuilds it from the original name rather than from
 * the last typed text.
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.main.utils.YsNoteEditTextUtils;

/**
 * 编辑笔记名字
 */
public class EditNoteNameDialog implements View.OnClickListener {
    private AlertDialog createClassDialog;
    private EditText etClassName;
    private String userNickName;
    private Context mContext;
    private OnEditNoteNameListen onEditUserNameListen;

    public EditNoteNameDialog(Context mContext, String _userNickName) {
        this.mContext = mContext;
        userNickName = _userNickName;
    }

    public interface OnEditNoteNameListen {
        void onNoteNameStatus(String name);
    }

    public void setOnCreateEditClassListen(OnEditNoteNameListen onEditUserNameListen) {
        this.onEditUserNameListen = onEditUserNameListen;
    }

    public void createOrShowCreateClassDialog() {
        // The dialog is reused while non-null, so the text typed so far survives a repeated call
        // until the dialog is cancelled.
        if (createClassDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_note_name, null, false);
            view.findViewById(R.id.tvCancle).setOnClickListener(this);
            view.findViewById(R.id.tvConfirm).setOnClickListener(this);
            etClassName = view.findViewById(R.id.etClassName);
            etClassName.setText(userNickName);
            YsNoteEditTextUtils.setEtFilter5(etClassName, 20);

            createClassDialog = new AlertDialog.Builder(mContext).setView(view).create();
            Window dialogWindow = createClassDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                int width = mContext.getResources().getDisplayMetrics().widthPixels;
                // -2 equals WRAP_CONTENT for the height.
                int height = -2;
                // Width is 70% of the screen width, for example 756 px on a 1080 px screen.
                params.width = (int) (width * 0.7);
                params.height = height;
                dialogWindow.setAttributes(params);
            }
        }
        // Guards against showing the same dialog twice.
        if (!createClassDialog.isShowing()) {
            createClassDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancle) {
            cancelCreateClassDialog();
        } else if (v.getId() == R.id.tvConfirm) {

            String name = etClassName.getText().toString();
            // Trimming is used only for this check; the listener gets the name with its
            // surrounding spaces kept.
            if (TextUtils.isEmpty(name.trim())) {
                Toast.makeText(mContext, mContext.getString(R.string.smartpen_tips_ble_not_title), Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog closes before the callback, so the listener cannot read etClassName from
            // a showing dialog.
            cancelCreateClassDialog();
            if (onEditUserNameListen != null) {
                onEditUserNameListen.onNoteNameStatus(name);
            }
        }
    }

    public void cancelCreateClassDialog() {
        if (createClassDialog != null) {
            createClassDialog.cancel();
            // Setting the dialog to null forces the next show to inflate a fresh view.
            createClassDialog = null;
        }
    }
}
