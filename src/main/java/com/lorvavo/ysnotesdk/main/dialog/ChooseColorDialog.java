/*
 * Bottom, full-width colour picker with eight image buttons, each carrying its colour as a string
 * tag. A click maps the button to an index from 0 to 7. chooseColor then hides the old marker,
 * shows the marker for that index and sends the parsed colour int to the listener, and the dialog
 * dismisses. The last index is kept in position, so if the same instance is shown again, initView
 * marks the previous choice.
 */
package com.lorvavo.ysnotesdk.main.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.databinding.SmartpenDialogSelcetColorsBinding;

public class ChooseColorDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = ChooseColorDialog.class.getSimpleName();
    private OnChooseColorListen onChooseColorListen;
    private SmartpenDialogSelcetColorsBinding mDataBinding;
    /**
     * The marker image currently visible, which is hidden before another one is shown.
     */
    private ImageView currentLabel;
    /**
     * Defaults to 0, so the first marker shows on first open; chooseColor only ever sets it to 0
     * through 7.
     */
    private int position = 0;

    public void setOnChooseColorListen(OnChooseColorListen onChooseColorListen) {
        this.onChooseColorListen = onChooseColorListen;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mDataBinding.img1.getId()) {
            // The tag must be a string that Color.parseColor accepts, or parsing throws
            // IllegalArgumentException in chooseColor.
            chooseColor(0, (String) v.getTag());
        } else if (v.getId() == mDataBinding.img2.getId()) {
            chooseColor(1, (String) v.getTag());
        } else if (v.getId() == mDataBinding.img3.getId()) {
            chooseColor(2, (String) v.getTag());
        } else if (v.getId() == mDataBinding.img4.getId()) {
            chooseColor(3, (String) v.getTag());
        } else if (v.getId() == mDataBinding.img5.getId()) {
            chooseColor(4, (String) v.getTag());
        } else if (v.getId() == mDataBinding.img6.getId()) {
            chooseColor(5, (String) v.getTag());
        } else if (v.getId() == mDataBinding.img7.getId()) {
            chooseColor(6, (String) v.getTag());
        } else if (v.getId() == mDataBinding.img8.getId()) {
            chooseColor(7, (String) v.getTag());
        }
        // Runs for every click routed here, so the dialog closes after any choice.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // -1 equals MATCH_PARENT, so together with the bottom gravity the dialog spans the screen
        // width at the bottom.
        attributes.width = -1;
        window.setAttributes(attributes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.smartpen_config_dialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.smartpen_dialog_selcet_colors, container, false);
        return mDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The bound view named view dismisses without picking a colour, leaving position and the
        // listener untouched.
        mDataBinding.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mDataBinding.img1.setOnClickListener(this);
        mDataBinding.img2.setOnClickListener(this);
        mDataBinding.img3.setOnClickListener(this);
        mDataBinding.img4.setOnClickListener(this);
        mDataBinding.img5.setOnClickListener(this);
        mDataBinding.img6.setOnClickListener(this);
        mDataBinding.img7.setOnClickListener(this);
        mDataBinding.img8.setOnClickListener(this);

        // position is always 0 to 7 here, so one case always matches and currentLabel is non-null
        // below.
        switch (position) {
            case 0:
                currentLabel = mDataBinding.imgLabel1;
                break;
            case 1:
                currentLabel = mDataBinding.imgLabel2;
                break;
            case 2:
                currentLabel = mDataBinding.imgLabel3;
                break;
            case 3:
                currentLabel = mDataBinding.imgLabel4;
                break;
            case 4:
                currentLabel = mDataBinding.imgLabel5;
                break;
            case 5:
                currentLabel = mDataBinding.imgLabel6;
                break;
            case 6:
                currentLabel = mDataBinding.imgLabel7;
                break;
            case 7:
                currentLabel = mDataBinding.imgLabel8;
                break;
        }
        currentLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void chooseColor(int type, String color) {
        // position is stored even without a listener, so a later open marks this index although no
        // colour was reported.
        this.position = type;
        // With no listener, neither the markers nor the callback change; only position moves.
        if (onChooseColorListen != null) {
            if (currentLabel != null) {
                currentLabel.setVisibility(View.GONE);
            }
            switch (type) {
                case 0:
                    currentLabel = mDataBinding.imgLabel1;
                    break;
                case 1:
                    currentLabel = mDataBinding.imgLabel2;
                    break;
                case 2:
                    currentLabel = mDataBinding.imgLabel3;
                    break;
                case 3:
                    currentLabel = mDataBinding.imgLabel4;
                    break;
                case 4:
                    currentLabel = mDataBinding.imgLabel5;
                    break;
                case 5:
                    currentLabel = mDataBinding.imgLabel6;
                    break;
                case 6:
                    currentLabel = mDataBinding.imgLabel7;
                    break;
                case 7:
                    currentLabel = mDataBinding.imgLabel8;
                    break;
            }
            // For example a tag of "#FF0000" is parsed to 0xFFFF0000; the listener gets this
            // before the new marker is made visible.
            onChooseColorListen.onChooseColorListen(Color.parseColor(color));
            currentLabel.setVisibility(View.VISIBLE);
        }
    }

    public interface OnChooseColorListen {
        void onChooseColorListen(int color);
    }

}
