/*
 * Builds a dialog with a single action that dismisses it and passes a positive-button click to the
 * caller's listener. create() inflates the layout, attaches the action and turns off closing by an
 * outside touch. It also sets the window to three quarters of the screen width and returns the
 * dialog unshown.
 */
package com.ys100.modulelib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ys100.modulelib.R;
import com.ys100.modulelib.utils.ScreenSizeUtils;

public class CaptchaDialog extends Dialog {

    public CaptchaDialog(Context context) {
        super(context);
    }

    public CaptchaDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CaptchaDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CaptchaDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CaptchaDialog dialog = new CaptchaDialog(context, R.style.dialog);
            View layout = inflater.inflate(R.layout.layout_captcha_dialog, null);
            TextView tvGoto = (TextView) layout.findViewById(R.id.tv_goto);
            if (positiveButtonClickListener != null) {
                tvGoto.setOnClickListener(v -> {
                    dialog.dismiss();
                    // The callback receives the dialog itself and BUTTON_POSITIVE, after dismiss()
                    // has run. Without a listener, tapping the action does nothing.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                });
            }
             dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The width is 75% of the screen width truncated to an int; for example, 1080 px
                // gives 810. The height keeps the window's existing value.
                lp.width = (int) (ScreenSizeUtils.getInstance(context).getScreenWidth() * 0.75);
                window.setAttributes(lp);
            }
            return dialog;
        }
    }
}
