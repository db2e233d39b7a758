/*
 * A non-cancelable dialog fragment offering two payment options as mutually exclusive image
 * toggles, plus confirm and cancel buttons. The chained setters only store values, and initView
 * applies them once when the view is built, so they must be called before the dialog is shown.
 * Confirm reports whether ivWx is selected. Cancel hands back the optional value tag. Both buttons
 * then dismiss the dialog, and dismissing drops the listener.
 */
package com.ys100.modulepage.utils.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys100.modulelib.dialog.BaseDialogFragment;
import com.ys100.modulepage.R;

 public class PayDialog extends BaseDialogFragment {
     private TextView textCancel;
     private TextView textConfirm;
     private ImageView ivWx;
     private ImageView ivZFB;
 
     private OnDialogActionListener mListener;
 
     private String confirmButtonText;
     private String cancelButtonText;
     /**
      * A value of 0 means "keep the layout's color", so a fully transparent color cannot be
      * applied through these setters.
      */
     private int confirmButtonTextColor;
     private int cancelButtonTextColor;
     private boolean visibGone;//是否隐藏取消按钮
 
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // With back press and outside touch disabled, the two buttons are the only way to close
         // the dialog.
         setCancelable(false);
         setStyle(STYLE_NORMAL, R.style.modulepage_CommonDialogStyle_dialog);
     }
 
     @Override
     public void onDismiss(final DialogInterface dialog) {
         super.onDismiss(dialog);
         // Clearing the listener stops callbacks after dismissal. If the same instance is shown
         // again, it needs setOnDialogActionListener once more.
         mListener = null;
 
     }
 
     @Override
     protected int getLayoutResId() {
         return R.layout.layout_pay_dialog;
     }
 
     @Override
     protected void initView(View root) {
         textCancel = findViewById(root , R.id.text_cancel);
         textConfirm = findViewById(root , R.id.text_confirm);
         ivWx = findViewById(root , R.id.iv_wx);
         ivZFB = findViewById(root , R.id.iv_zfb);
         if (!TextUtils.isEmpty(confirmButtonText))
             textConfirm.setText(confirmButtonText);
         if (!TextUtils.isEmpty(cancelButtonText)) {
             textCancel.setText(cancelButtonText);
         }
         if (confirmButtonTextColor != 0) {
             textConfirm.setTextColor(confirmButtonTextColor);
         }
         if (cancelButtonTextColor != 0) {
             textCancel.setTextColor(cancelButtonTextColor);
         }
         if(visibGone){
             textCancel.setVisibility(View.GONE);
         }
         // ivWx starts selected, so confirming without touching either option reports true.
         ivWx.setSelected(true);
 
     }
 
     @Override
     protected void setListener() {
         textConfirm.setOnClickListener(v -> {
             if (mListener != null) {
                 // The listener is called before dismiss, while the option views still hold their
                 // state.
                 mListener.onActionConfirm(ivWx.isSelected());
             }
             dismiss();
         });
         textCancel.setOnClickListener(v -> {
             if (mListener != null) {
                 // valueTag is null unless setValueTag was called before cancel was pressed.
                 mListener.onActionCancel(valueTag);
             }
             dismiss();
         });
         ivWx.setOnClickListener(v->{
             // Each toggle clears the other one, so exactly one option is selected at any time.
             ivZFB.setSelected(false);
             ivWx.setSelected(true);
         });
 
         ivZFB.setOnClickListener(v->{
             ivZFB.setSelected(true);
             ivWx.setSelected(false);
         });
 
 
     }
 
     private Object valueTag;
     public PayDialog setValueTag(Object valueTag) {
         this.valueTag = valueTag;
         return this;
     }
 
     public interface OnDialogActionListener {
         void onActionConfirm(boolean payWXSelect);
 
         void onActionCancel(Object valueTag);
     }
 
     public void setOnDialogActionListener(OnDialogActionListener listener) {
         mListener = listener;
     }
 
 
     /**
      * The bundle is stored as fragment arguments. Button text, colors and cancel visibility still
      * come from the setters, not from the bundle.
      */
     public static PayDialog newInstance(Bundle bundle, OnDialogActionListener listener) {
         PayDialog dialog = new PayDialog();
         dialog.setArguments(bundle);
         dialog.setOnDialogActionListener(listener);
         return dialog;
     }
 
     /**
      * Each setter returns this so calls can be chained before showing.
      */
     public PayDialog setConfirmButtonText(String confirmButtonText) {
         this.confirmButtonText = confirmButtonText;
         return this;
     }
 
     public PayDialog setCancelButtonText(String cancelButtonText) {
         this.cancelButtonText = cancelButtonText;
         return this;
     }
 
     public PayDialog setConfirmButtonTextColor(int confirmButtonTextColor) {
         this.confirmButtonTextColor = confirmButtonTextColor;
         return this;
     }
 
     public PayDialog setCancelButtonTextColor(int cancelButtonTextColor) {
         this.cancelButtonTextColor = cancelButtonTextColor;
         return this;
     }
     public PayDialog setCancelGone(boolean visibility){
         this.visibGone = visibility;
         return this;
     }
 
 }
