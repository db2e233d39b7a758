/*
 * Bottom-anchored dialog offering three upload choices (picture, video, file) and showing how much
 * cloud space is used. Each choice button reports its SELECT_* constant through onActionConfirm.
 * Every button, including cancel, then dismisses the dialog and calls onDissmiss. onStart styles
 * the window, keeps the content above the navigation bar through ImmersionBar, and fills in the
 * space text and seek bar from DataManager's user info.
 */
package com.ys100.modulepage.share;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.ys100.modulelib.dialog.BaseDialogFragment;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.ByteUtil;
import com.ys100.modulepage.R;

public class SelectFileDialog extends BaseDialogFragment implements View.OnClickListener{
    private SeekBar yun_pan_seek;
    private TextView upload_pic;
    private TextView upload_video;
    private TextView upload_file;
    private TextView yun_pan_space;
    private TextView upload_cancel;
    private LinearLayout llRoot;

    /**
     * These values are passed to OnDialogActionListener.onActionConfirm to say which kind of
     * content was chosen.
     */
    public static final int SELECT_PICTURE = 0;
    public static final int SELECT_VIDEO = 1;
    public static final int SELECT_FILE = 2;
    private OnDialogActionListener mListener;

    @Override
    protected void initView(View view) {
        yun_pan_space = view.findViewById(R.id.yun_pan_space);
        yun_pan_seek = view.findViewById(R.id.yun_pan_seek);
        upload_cancel = view.findViewById(R.id.upload_cancel);
        upload_pic = view.findViewById(R.id.upload_pic);
        upload_video = view.findViewById(R.id.upload_video);
        upload_file = view.findViewById(R.id.upload_file);
        llRoot = view.findViewById(R.id.ll_root);
    }

    @Override
    protected void setListener() {
        upload_cancel.setOnClickListener(this);
        upload_pic.setOnClickListener(this);
        upload_video.setOnClickListener(this);
        upload_file.setOnClickListener(this);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_file_select;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog there is no window to style, so layout setup and space display are
        // skipped.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.selectDialog);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));


        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        if (params == null) {
            params = new WindowManager.LayoutParams();
        }
        // Dims the background to 20%, pins the dialog to the bottom edge, uses the full screen
        // width, and sizes the height to its content.
        params.dimAmount = 0.2f;
        params.gravity = Gravity.BOTTOM;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Dismissing by the back key or an outside touch also notifies the listener, not only
        // button clicks.
        dialog.setOnDismissListener(dialog1 -> {
            dismiss();
            if (mListener != null){
                mListener.onDissmiss();
            }
        });
        // The navigation bar is set to white, and the bottom margin is recomputed whenever the bar
        // shows or hides, so the buttons are not covered by it.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.modulelib_white)
                .setOnNavigationBarListener((show, type) -> setRootMargin())
                .init();
        setRootMargin();
        initSpace();
    }

    /**
     * Sets the bottom margin to the current navigation bar height. The cast requires llRoot's
     * parent to give it margin layout params.
     */
    private void setRootMargin() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llRoot.getLayoutParams();
        layoutParams.bottomMargin = ImmersionBar.getNavigationBarHeight(this);
        llRoot.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing until user info exists. The text reads used/total, formatted by ByteUtil.B2UP
     * and ByteUtil.MB4UP, and the seek bar progress comes from ByteUtil.getUsed on the same two
     * values.
     */
    private void initSpace(){
        if (DataManager.getInstance().getUserInfoBean() == null) {
            return;
        }
        long total = DataManager.getInstance().getUserInfoBean().getCapacity();
        String used = DataManager.getInstance().getUserInfoBean().getCapacity_used();
        yun_pan_space.setText(String.format("%s/%s", ByteUtil.B2UP(used), ByteUtil.MB4UP(total)));
        yun_pan_seek.setProgress(ByteUtil.getUsed(used,total));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.upload_pic) {
            if (mListener != null){
                mListener.onActionConfirm(SELECT_PICTURE);
            }
        } else if (id == R.id.upload_video) {
            if (mListener != null){
                mListener.onActionConfirm(SELECT_VIDEO);
            }
        } else if (id == R.id.upload_file) {
            if (mListener != null){
                mListener.onActionConfirm(SELECT_FILE);
            }
        }
        // Runs after any click, so cancel closes the dialog and still triggers onDissmiss without
        // a confirm call.
        dismiss();
        if (mListener != null){
            mListener.onDissmiss();
        }
    }


    /**
     * The listener is stored on the new object rather than in the arguments bundle.
     */
    public static SelectFileDialog newInstance(Bundle bundle, OnDialogActionListener listener) {
        SelectFileDialog fragment = new SelectFileDialog();
        fragment.setArguments(bundle);
        fragment.setOnDialogActionListener(listener);
        return fragment;
    }



    public void setOnDialogActionListener(OnDialogActionListener listener) {
        mListener = listener;
    }


    /**
     * onActionConfirm receives one of the SELECT_* ints boxed as an Object.
     */
    public interface OnDialogActionListener{
        void onActionConfirm(Object data);

        void onDissmiss();
    }
}
