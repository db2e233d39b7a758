/*
 * Wraps a single Android Dialog that shows an animated image with an optional tip text as a small
 * loading box. show builds a fresh dialog each time and stores it in mDialog. The other methods
 * act on whichever dialog was stored last, including one set through setPd.
 */
package com.ys100.modulelib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys100.modulelib.R;
import com.ys100.modulelib.utils.SizeUtils;
import com.ys100.modulelib.utils.StringUtils;

/**
 * 等待progressdialog
 */
public class WaitProgressDialog {
    private Dialog mDialog;

    public Dialog getDialog() {
        return mDialog;
    }

    public Dialog getPd() {
        return mDialog;
    }

    /**
     * A dialog given here is replaced the next time show runs.
     */
    public void setPd(ProgressDialog pd) {
        this.mDialog = pd;
    }

    public void show(Activity activity, CharSequence message, boolean cancelable) {
        // No dialog is created for a finishing activity, so mDialog keeps its previous value.
        if (activity.isFinishing()) {
            return;
        }
        View progressView = LayoutInflater.from(activity).inflate(R.layout.modulelib_views_progress_dialog, null);
        LinearLayout viewDialog = progressView.findViewById(R.id.views_dialog_view);
        ImageView ivProgress = progressView.findViewById(R.id.views_img);
        TextView tvTip = progressView.findViewById(R.id.views_tip);

        // The tip is hidden when the message is empty, so the box shows only the image.
        if (StringUtils.isEmpty((String) message)) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
        }

        // The linear interpolator keeps the animation at a constant rate instead of easing in and
        // out.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.view_wait_progress_dialog);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        ivProgress.startAnimation(animation);
        tvTip.setText(message);

        // Each call makes a new dialog and overwrites mDialog without dismissing the one held
        // before.
        mDialog = new Dialog(activity, R.style.modulelib_views_loading_dialog);
        mDialog.setContentView(viewDialog);
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The window is fixed at a 120dp square, converted to pixels.
            attributes.width = SizeUtils.dp2px(120);
            attributes.height = SizeUtils.dp2px(120);
            window.setAttributes(attributes);
        }
        mDialog.setCancelable(cancelable);
        // Touching outside never cancels the dialog; the cancelable argument only governs
        // cancelling by other means such as the back key.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * isShow and isShown give the same answer: false before any dialog is stored, otherwise
     * whether the stored dialog is showing.
     */
    public boolean isShow() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    public boolean isShown() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    /**
     * This needs show or setPd to have run first, since mDialog is null until then; the same holds
     * for setCanceledOnTouchOutside.
     */
    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        mDialog.setCanceledOnTouchOutside(flag);
    }
}
