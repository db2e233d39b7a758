/*
 * Builds a message dialog with an optional title and up to two buttons. The Builder gathers texts,
 * listeners and flags, and create inflates the layout, binds each button through bind, hides the
 * divider when either button is missing, applies the cancel flags and sizes the window. A button
 * appears only if its setter was called.
 */
package com.ys100.modulelib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ys100.modulelib.R;
import com.ys100.modulelib.utils.ScreenSizeUtils;

/**
 * 通用提示框：标题、内容，左边取消（negative）、右边确定（positive）；只设一个按钮时隐藏另一个和分隔线
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * The title shows by default; false hides it even when a title is set.
         */
        private boolean showTitle = true;
        private boolean outNoCancel;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        /** true：点击外部和返回键都不关闭 */
        public Builder setOutNoCancel(boolean outNoCancel) {
            this.outNoCancel = outNoCancel;
            return this;
        }

        public Builder setPositiveButton(int text, OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            // Empty or null text falls back to the default label, so calling this setter always
            // shows the button.
            this.positiveText = TextUtils.isEmpty(text) ? context.getString(R.string.modulelib_ok) : text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            // Same fallback as the positive button, using the default cancel label.
            this.negativeText = TextUtils.isEmpty(text) ? context.getString(R.string.modulelib_cancel) : text;
            this.negativeListener = listener;
            return this;
        }

        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context, R.style.dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.modulelib_dialog_message, null);
            TextView tvTitle = layout.findViewById(R.id.dialog_title);
            TextView tvContent = layout.findViewById(R.id.dialog_content);
            TextView left = layout.findViewById(R.id.left);
            TextView right = layout.findViewById(R.id.right);
            View line = layout.findViewById(R.id.view_play);
            tvTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            // A null title keeps whatever text the layout defines.
            if (title != null) {
                tvTitle.setText(title);
            }
            tvContent.setText(message);
            bind(dialog, right, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, left, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The divider sits between the two buttons and is hidden when either one is absent.
            if (positiveText == null || negativeText == null) {
                line.setVisibility(View.GONE);
            }
            // One flag controls both the back key and outside touches.
            dialog.setCancelable(!outNoCancel);
            dialog.setCanceledOnTouchOutside(!outNoCancel);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Three quarters of the cached screen width; for example, a 1080px screen gives an
                // 810px dialog.
                lp.width = (int) (ScreenSizeUtils.getInstance(context).getScreenWidth() * 0.75);
                window.setAttributes(lp);
            }
            return dialog;
        }

        private static void bind(CommonDialog dialog, TextView button, String text, OnClickListener listener, int which) {
            // Null text means the setter was never called, so the button is removed from the
            // layout.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(v -> {
                // Every click dismisses first, then calls the listener, if any, with this dialog
                // and the button constant passed in as which.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
