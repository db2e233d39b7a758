/*
 * Shows a centered guide dialog sized to its content from the smartpen_dialog_guide layout. Its
 * two buttons both simply close it, and nothing is reported back to the caller.
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.databinding.SmartpenDialogGuideBinding;

public class GuideDialog extends DialogFragment {

    private SmartpenDialogGuideBinding guideBinding;

    @Override
    public void onStart() {
        super.onStart();
        // Window sizing happens in onStart because the dialog window is available then. Both
        // dimensions wrap the content and the dialog is centered.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same dialog style as the eraser configuration dialog.
        setStyle(STYLE_NORMAL, R.style.smartpen_config_dialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        guideBinding = DataBindingUtil.inflate(inflater, R.layout.smartpen_dialog_guide, container, false);
        return guideBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The OK and close buttons behave the same way: each only dismisses the dialog.
        guideBinding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        guideBinding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
