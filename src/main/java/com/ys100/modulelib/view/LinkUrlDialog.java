/*
 * Shows a modal dialog for a share link found on the clipboard, assembled by the nested Builder.
 * Callers set texts and listeners on the Builder in any order; create() then inflates the layout,
 * fills in the texts, wires the open and close views to the listeners, and sizes the window. Each
 * create() call makes a new dialog, and the Builder's values are read only at that moment.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ys100.modulelib.R;
import com.ys100.modulelib.utils.ScreenSizeUtils;

/**
 * 剪贴板分享链接提示框：窗口标题、链接标题、时间与大小；tv_goto 打开（positive），iv_close 关闭（negative）
 */
public class LinkUrlDialog extends Dialog {

    /**
     * Theme is supplied by Builder.create(), which always passes R.style.dialog.
     */
    public LinkUrlDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builder fields are plain holders until create(); any left unset reach setText as null,
     * except sureText, which then leaves the layout's own button text.
     */
    public static class Builder {
        private final Context context;
        private String winTitle;
        private String linkTitle;
        private String sureText;
        private String timeAndSize;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWinTitle(String winTitle) {
            this.winTitle = winTitle;
            return this;
        }

        public Builder setLinkTitle(String linkTitle) {
            this.linkTitle = linkTitle;
            return this;
        }

        /** 按钮文字，空时用默认文字 */
        public Builder setSureText(String sureText) {
            this.sureText = sureText;
            return this;
        }

        public Builder setLinkTimeAndSize(String timeAndSize) {
            this.timeAndSize = timeAndSize;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public LinkUrlDialog create() {
            // The dialog is declared final so the click lambdas below can pass it to the listeners
            // and dismiss it.
            final LinkUrlDialog dialog = new LinkUrlDialog(context, R.style.dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_linkurl_dialog, null);
            ((TextView) layout.findViewById(R.id.tv_win_title)).setText(winTitle);
            ((TextView) layout.findViewById(R.id.tv_link_title)).setText(linkTitle);
            ((TextView) layout.findViewById(R.id.tv_time_and_size)).setText(timeAndSize);
            TextView tvGoto = layout.findViewById(R.id.tv_goto);
            // An empty or null sureText keeps whatever text the layout gives tv_goto.
            if (!TextUtils.isEmpty(sureText)) {
                tvGoto.setText(sureText);
            }
            // With a positive listener set, tapping does not dismiss; the listener must close the
            // dialog itself. Without one, the tap only closes it.
            tvGoto.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            });
            ImageView ivClose = layout.findViewById(R.id.iv_close);
            // Close always dismisses first and then informs the negative listener, so the listener
            // sees an already-dismissed dialog.
            ivClose.setOnClickListener(v -> {
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            // Touches outside the window are ignored; the back key can still cancel, since
            // cancelable is left at its default.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The window is 75% of the screen width, e.g. 1080 px wide gives (int) 810.0 = 810
                // px; height keeps the theme's value.
                lp.width = (int) (ScreenSizeUtils.getInstance(context).getScreenWidth() * 0.75);
                window.setAttributes(lp);
            }
            return dialog;
        }
    }
}
