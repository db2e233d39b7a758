/*
 * Two-button confirm dialog configured through chained setters before it is shown. The setters
 * only store values; initView copies them into the views when the layout is built, so setter calls
 * made after that point do not change what is on screen. Either button reports valueTag to the
 * listener and then dismisses. The dialog cannot be cancelled by back or outside touch, and the
 * listener is dropped on dismiss.
 */
package com.ys100.modulelib.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ys100.modulelib.R;

/**
 * 默认两个按钮 提示信息为非必须TextView
 * 可以选择 设置取消按钮不可见
 */
public class CommonLibDialog extends BaseDialogFragment {

    /**
     * 弹窗内容
     */
    private TextView textContent;
    /**
     * 取消按钮
     */
    private TextView textCancel;
    /**
     * 确定按钮
     */
    private TextView textConfirm;

    /**
     * 弹窗标题
     */
    private TextView dialogTitle;

    /**
     * Pending settings read once by initView. A null or empty string, or a zero number, means the
     * layout's own value is kept.
     */
    private String contentStr;
    private String confirmButtonText;
    private String cancelButtonText;
    private float textSize;

    private String textTitle;

    private int confirmButtonTextColor, cancelButtonTextColor;
    private Object valueTag;
    private OnDialogActionListener mListener;

    /**
     * 描述内容 为特殊颜色
     */
    private TextView tv_tips;
    private boolean mTipsVis;

    private String mTipsStr;

    private boolean visibGone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable false, only the two buttons close the dialog.
        setCancelable(false);
        setStyle(STYLE_NORMAL, R.style.modulelib_CommonDialogStyle_dialog);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // After any dismissal no further callbacks fire, so a reused instance needs
        // setOnDialogActionListener again.
        mListener = null;
    }

    @Override
    protected void initView(@NonNull View view) {
        textContent = findViewById(view, R.id.text_content);
        textCancel = findViewById(view, R.id.text_cancel);
        textConfirm = findViewById(view, R.id.text_confirm);
        dialogTitle = findViewById(view, R.id.dialog_title);
        tv_tips = findViewById(view, R.id.tv_tips);

        if (!TextUtils.isEmpty(contentStr)){
            textContent.setText(contentStr);
        }
        // A size of 0 counts as unset. A nonzero value goes through TextView.setTextSize(float),
        // which reads it in sp.
        if (textSize != 0){
            textContent.setTextSize(textSize);
        }

        if (!TextUtils.isEmpty(mTipsStr)){
            tv_tips.setText(mTipsStr);
        }

        if (!TextUtils.isEmpty(confirmButtonText)){
            textConfirm.setText(confirmButtonText);
        }
        if (!TextUtils.isEmpty(textTitle)){
            dialogTitle.setText(textTitle);
        }
        if (!TextUtils.isEmpty(cancelButtonText)){
            textCancel.setText(cancelButtonText);
        }

        // Zero means unset, so a fully transparent color (0x00000000) can never be applied here.
        if (confirmButtonTextColor != 0){
            textConfirm.setTextColor(confirmButtonTextColor);
        }
        if (cancelButtonTextColor != 0){
            textCancel.setTextColor(cancelButtonTextColor);
        }

        // true hides the cancel button; false leaves whatever visibility the layout declares.
        if (visibGone){
            textCancel.setVisibility(View.GONE);
        }

        // This can only switch the tips view to visible; false keeps the layout's visibility.
        if (mTipsVis) {
            tv_tips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_common_dialog;
    }

    public CommonLibDialog setTitle(String str){
        textTitle = str;
        return this;
    }

    @Override
    protected void setListener() {


        // The listener is called before dismiss() because dismissing runs onDismiss, which nulls
        // mListener.
        textConfirm.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onActionConfirm(valueTag);
            }
            dismiss();
        });

        textCancel.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onActionCancel(valueTag);
            }
            dismiss();
        });

    }

    public CommonLibDialog setValueTag(Object valueTag) {
        this.valueTag = valueTag;
        return this;
    }


    public void setOnDialogActionListener(OnDialogActionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 创建Dialog的实例 设置设置参数
     *
     * @param bundle Dialog的参数
     * @return Dialog实例
     */
    public static CommonLibDialog newInstance(@Nullable Bundle bundle, OnDialogActionListener mListener) {
        // The listener and all setter values live in fields, not in the arguments bundle, so a
        // fragment rebuilt by the system from its arguments comes back without them.
        CommonLibDialog dialogFragment = new CommonLibDialog();
        dialogFragment.setArguments(bundle);
        dialogFragment.setOnDialogActionListener(mListener);
        return dialogFragment;
    }

    public CommonLibDialog setTextContent(String str) {
        contentStr = str;
        return this;
    }

    public CommonLibDialog setTextTips(String str) {
        mTipsStr = str;
        return this;
    }

    public CommonLibDialog setContentTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public CommonLibDialog setConfirmButtonText(String str) {
        this.confirmButtonText = str;
        return this;
    }

    public CommonLibDialog setCancelButtonText(String str) {
        this.cancelButtonText = str;
        return this;
    }
    public CommonLibDialog setConfirmButtonTextColor(int color) {
        this.confirmButtonTextColor = color;
        return this;
    }

    public CommonLibDialog setCancelButtonTextColor(int color) {
        this.cancelButtonTextColor = color;
        return this;
    }

    public CommonLibDialog setCancelGone(boolean visibGone){
        this.visibGone = visibGone;
        return this;
    }

    /**
     * @param isVis true 描述内容 为特殊颜色 显示
     */
    public CommonLibDialog setTipsVisibility(boolean isVis) {
        this.mTipsVis = isVis;
        return this;
    }


    /**
     * Both callbacks receive whatever setValueTag stored, which is null if it was never set.
     */
    public interface OnDialogActionListener {
        void onActionCancel(Object tag);

        void onActionConfirm(Object tag);
    }
}
