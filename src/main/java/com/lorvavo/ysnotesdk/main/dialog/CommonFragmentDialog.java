/*
 * Confirm/cancel dialog configured by chained setters called before show. The setters only store
 * values in fields. initView, which the base class calls from onViewCreated, copies them onto the
 * views, so setter calls made after the view exists do not change what is shown. Back and outside
 * taps cannot close it. Each button reports valueTag to the listener and dismisses, and onDismiss
 * then drops the listener.
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorvavo.ysnotesdk.R;

public class CommonFragmentDialog extends BaseDialogFragment {

    /**
     * When true, the cancel button is hidden.
     */
    private boolean visibGone;
    private boolean mTipsVis;
    private String textTitle;
    private String contentStr;
    private String confirmButtonText;
    private String cancelButtonText;
    /**
     * A size of 0 and colours of 0 count as unset and keep the layout's values, so a colour int of
     * 0 is never applied.
     */
    private float textSize;
    private int confirmButtonTextColor, cancelButtonTextColor;

    private TextView textConfirm;
    private TextView textCancel;
    private TextView textContent;
    private TextView dialogTitle;
    private TextView tv_tips;
    /**
     * Opaque object handed back unchanged to both listener callbacks.
     */
    private Object valueTag;
    private OnDialogActionListener mListener;//事件回调的监听器
    private String mTipsStr;


    public CommonFragmentDialog setTitle(String title) {
        textTitle = title;
        return this;
    }

    public CommonFragmentDialog setValueTag(Object valueTag) {
        this.valueTag = valueTag;
        return this;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //点击dialog外部和返回键都不能关闭dialog
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.modulepen_CommonDialogStyle);//设置DialogFragment的样式
    }

    //设置事件回调的监听
    public void setOnDialogActionListener(OnDialogActionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * dialog消失的时候调用
     *
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A reused instance needs setOnDialogActionListener again after a dismissal, or its
        // buttons will only dismiss.
        mListener = null;
    }


    @Override
    public void onStart() {
        super.onStart();
        //设置DialogFragment的尺寸
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Switches off the window animations while the dialog is shown.
                window.setWindowAnimations(R.style.NoAnimation);
            }
            //设置window尺寸
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 75% of the screen width, for example 810 px on a 1080 px screen; height
            // wraps the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static CommonFragmentDialog newInstance(Bundle args, OnDialogActionListener listener) {
        CommonFragmentDialog fragment = new CommonFragmentDialog();
        fragment.setArguments(args);
        // The listener is held only in a field, not in the arguments Bundle, so it is not restored
        // if the fragment is recreated.
        fragment.setOnDialogActionListener(listener);
        return fragment;
    }

    public CommonFragmentDialog setTextContent(String contentStr) {
        this.contentStr = contentStr;
        return this;
    }

    public CommonFragmentDialog setTextTips(String mTipsStr) {
        this.mTipsStr = mTipsStr;
        return this;
    }

    public CommonFragmentDialog setContentTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public CommonFragmentDialog setConfirmButtonText(String str) {
        confirmButtonText = str;
        return this;
    }

    public CommonFragmentDialog setCancelButtonText(String str) {
        cancelButtonText = str;
        return this;
    }

    public CommonFragmentDialog setConfirmButtonTextColor(int color) {
        confirmButtonTextColor = color;
        return this;
    }

    public CommonFragmentDialog setCancelButtonTextColor(int color) {
        cancelButtonTextColor = color;
        return this;
    }

    public CommonFragmentDialog setCancelGone(boolean visibGone) {
        this.visibGone = visibGone;
        return this;
    }

    public CommonFragmentDialog setTipsVisibility(boolean mTipsVis) {
        this.mTipsVis = mTipsVis;
        return this;
    }

    @Override
    protected void setListener() {
        textConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check matters because onDismiss clears mListener.
                if (mListener != null) {
                    mListener.onActionConfirm(valueTag);
                }
                // The callback runs before dismiss, so it fires before onDismiss clears the
                // listener.
                dismiss();
            }
        });
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onActionCancel(valueTag);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void initView(View view) {
        textContent = findViewById(view, R.id.text_content);
        textCancel = findViewById(view, R.id.text_cancel);
        textConfirm = findViewById(view, R.id.text_confirm);
        dialogTitle = findViewById(view, R.id.dialog_title);
        tv_tips = findViewById(view, R.id.tv_tips);

        // Null or empty strings leave the layout's own text in place.
        if (!TextUtils.isEmpty(contentStr)) {
            textContent.setText(contentStr);
        }
        if (textSize != 0) {
            textContent.setTextSize(textSize);
        }

        if (!TextUtils.isEmpty(mTipsStr)) {
            tv_tips.setText(mTipsStr);
        }

        if (!TextUtils.isEmpty(confirmButtonText)) {
            textConfirm.setText(confirmButtonText);
        }

        if (!TextUtils.isEmpty(textTitle)) {
            dialogTitle.setText(textTitle);
        }

        if (!TextUtils.isEmpty(cancelButtonText)) {
            textCancel.setText(cancelButtonText);
        }

        if (confirmButtonTextColor != 0) {
            textConfirm.setTextColor(confirmButtonTextColor);
        }

        if (cancelButtonTextColor != 0) {
            textCancel.setTextColor(cancelButtonTextColor);
        }

        if (visibGone) {
            textCancel.setVisibility(View.GONE);
        }

        // Only makes the tips view visible; passing false does not hide it here.
        if (mTipsVis) {
            tv_tips.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.layout_common_dialog;
    }


    /**
     * 对话框事件的回调
     */
    public interface OnDialogActionListener {
        void onActionCancel(Object valuetag);

        void onActionConfirm(Object valuetag);
    }
}
