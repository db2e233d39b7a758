/*
 * Builds a dialog that asks the user how much extra storage to request. The Builder stores a
 * callback for the send button and one for the cancel button. create() then inflates the layout,
 * fills the current-capacity line from the user info held by DataManager, wires both buttons and
 * returns the dialog without showing it. Listeners must be set before create(), because they are
 * read only there. The send callback receives the trimmed text of the size field.
 */
package com.ys100.modulelib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ys100.modulelib.R;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.utils.ByteUtil;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.TextViewUtils;

public class CapacityApplyDialog extends Dialog {

    public CapacityApplyDialog(Context context) {
        super(context);
    }

    public CapacityApplyDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CapacityApplyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Send-button callback; size is the size field's text with leading and trailing whitespace
     * removed.
     */
    public interface OnSureClickListener {
        void onClick(String size);
    }

    public static class Builder {
        private Context context;
        private OnSureClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(OnSureClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CapacityApplyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CapacityApplyDialog dialog = new CapacityApplyDialog(context, R.style.dialog);
            // Touches outside the window do not close it, so only the buttons or the back key,
            // which Dialog still honours by default, can dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.modulelib_dialog_capacity_apply, null);

            TextView tvCrrSize = layout.findViewById(R.id.tv_crr_size);
            // Without user info the current-size line keeps whatever text the layout defines.
            UserInfoBean mUserInfoBean = DataManager.getInstance().getUserInfoBean();
            if (mUserInfoBean != null) {
                long size = mUserInfoBean.getCapacity();
                String sizeStr = String.format(context.getResources().getString(
                        R.string.modulelib_me_space_size), ByteUtil.MB4UP(size));
                String orgStr = "";
                String org = "";
                // A missing organization capacity is treated as "0", so the parenthetical text is
                // still added, formatted from zero.
                if (TextUtils.isEmpty(mUserInfoBean.getCapacity_org())) {
                    org = "0";
                } else {
                    org = mUserInfoBean.getCapacity_org();
                }
                // A value that cannot be parsed as a long throws here. The message is logged and
                // orgStr stays empty, so only the personal size is shown.
                try {
                    if (!TextUtils.isEmpty(org)) {
                        orgStr = String.format("(当前组织分配空间的大小%s)", ByteUtil.MB4UP(Long.parseLong(org)));
                    }
                } catch (Exception e) {
                    LogUtils.i(e.getMessage());
                }
                // The combined text goes on the view and orgStr is passed separately as the part
                // to colour. For example, sizeStr "A" and orgStr "(B)" give the text "A(B)" with
                // "(B)" as the span target.
                TextViewUtils.setColorSpan(context, tvCrrSize, sizeStr + orgStr, orgStr);

            }

            final TextView checkSure = layout.findViewById(R.id.right);
            checkSure.setText("发送申请");
            final EditText etSize = layout.findViewById(R.id.et_size);
            etSize.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The send button is enabled only while the field holds at least one
                    // character. Spaces count, so the callback can still get an empty string after
                    // trimming.
                    checkSure.setEnabled(s.toString().length() > 0);
                }
            });
            if (positiveButtonClickListener != null) {
                (layout.findViewById(R.id.right)).setOnClickListener(v -> {
                    // Dismisses before calling back, so the listener runs with the dialog already
                    // closed. With no positive listener the send button gets no click handler at
                    // all.
                    dialog.dismiss();
                    positiveButtonClickListener.onClick(etSize.getText().toString().trim());
                });
            }
            ((TextView) layout.findViewById(R.id.left)).setText("取消");
            if (negativeButtonClickListener != null) {
                (layout.findViewById(R.id.left)).setOnClickListener(v -> {
                    // Same order for cancel. Without a negative listener the cancel button does
                    // not close the dialog.
                    dialog.dismiss();
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
