/*
 * Shows a bottom-anchored, full-width dialog where the user picks one of three eraser sizes (dv1,
 * dv2, dv3) or taps a delete button, and reports the outcome to an optional listener. initView
 * restores the last chosen index (0 to 2, default 1) from preferences, checks the matching view
 * and takes its radius. onClick moves the check mark, saves the new index and dismisses. Every
 * dismissal then reaches onDismiss, which reports (false, radius). The delete button additionally
 * reports (true, 0).
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.content.DialogInterface;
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
import com.lorvavo.ysnotesdk.databinding.SmartpenDialogEraserConfigBinding;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.ui.widget.view.DotCheckView;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;

public class EraserConfigDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = EraserConfigDialog.class.getSimpleName();
    private SmartpenDialogEraserConfigBinding eraserConfigBinding;
    private DotCheckView currentView;
    /**
     * Radius of the currently checked view. It is set in initView, so closing without a new pick
     * still reports the restored size.
     */
    private float radius;
    /**
     * Index of the checked view: 0 for dv1, 1 for dv2, 2 for dv3. initView overwrites it from
     * preferences.
     */
    private int position = 1;

    /**
     * The listener may stay null. Both callback sites check for null before calling it.
     */
    public void setOnReaserConfigListen(OnReaserConfigListen onReaserConfigListen) {
        this.onReaserConfigListen = onReaserConfigListen;
    }

    private OnReaserConfigListen onReaserConfigListen;

    @Override
    public void onClick(View v) {
        // A click from any view that is not a DotCheckView skips the selection logic and goes
        // straight to the dismiss at the end.
        if (v instanceof DotCheckView) {
            SmartPenLog.d(TAG, "onClick : " + (v.getId()));
            DotCheckView view = (DotCheckView) v;
            if (currentView != null) {
                SmartPenLog.d(TAG, "onClick currentView: " + (currentView.getId()));
                // Tapping the view that is already checked closes the dialog without writing
                // preferences. radius keeps its value, so onDismiss reports the same size again.
                if (view.getId() == currentView.getId()) {
                    dismiss();
                    return;
                } else {
                    currentView.setCheck(false);
                }
            }
            currentView = view;
            view.setCheck(true);
            // Maps the tapped view back to its index. If no id matches, position keeps its
            // previous value and that value is what gets saved.
            if (view.getId() == eraserConfigBinding.dv1.getId()) {
                position = 0;
            } else if (view.getId() == eraserConfigBinding.dv2.getId()) {
                position = 1;
            } else if (view.getId() == eraserConfigBinding.dv3.getId()) {
                position = 2;
            }
            // The index is stored under the stored user code plus "_ysnote_eraser", the same key
            // initView reads, so each user code keeps its own choice.
            radius = view.getRadius();
            // 保存之前选择的粗细
            YsSharePreferenceHelper.getInstance().setIntValue(YsSharePreferenceHelper.getInstance().getStringValue("ys_note_user_fk_code") + "_ysnote_eraser", position);
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.smartpen_config_dialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SmartPenLog.d(TAG, "onCreateView");
        eraserConfigBinding = DataBindingUtil.inflate(inflater, R.layout.smartpen_dialog_eraser_config, container, false);
        return eraserConfigBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        SmartPenLog.d(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so gravity and width are applied here: the dialog sits at
        // the bottom and spans the full width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    private void initView() {
        // Reads the saved index with a default of 1, so a first-time user starts on dv2.
        position = YsSharePreferenceHelper.getInstance().getIntValue(YsSharePreferenceHelper.getInstance().getStringValue("ys_note_user_fk_code") + "_ysnote_eraser", 1);
        // The separate view in the layout closes the dialog without changing the selection.
        eraserConfigBinding.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        eraserConfigBinding.dv1.setOnClickListener(this);
        eraserConfigBinding.dv2.setOnClickListener(this);
        eraserConfigBinding.dv3.setOnClickListener(this);
        // Reports delete with a radius of 0. The dismissal started here also triggers onDismiss,
        // so the listener receives a (false, radius) call as well.
        eraserConfigBinding.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onReaserConfigListen != null) {
                    onReaserConfigListen.onCheckEraserStatus(true, 0);
                }
            }
        });
        // Turns the restored index into the view to pre-check. onClick later uses currentView to
        // uncheck the old choice or to detect a repeat tap.
        switch (position) {
            case 0:
                currentView = eraserConfigBinding.dv1;
                break;
            case 1:
                currentView = eraserConfigBinding.dv2;
                break;
            case 2:
                currentView = eraserConfigBinding.dv3;
                break;
        }
        currentView.setCheck(true);
        radius = currentView.getRadius();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        SmartPenLog.d(TAG, "------------------------------关闭");
        // Runs for every way the dialog closes, including the delete button and taps on the outer
        // view.
        if (onReaserConfigListen != null) {
            onReaserConfigListen.onCheckEraserStatus(false, radius);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * isDelete is true only for the delete button, which passes radius 0. Otherwise radius is the
     * chosen eraser size.
     */
    public interface OnReaserConfigListen {
        void onCheckEraserStatus(boolean isDelete, float radius);
    }
}
