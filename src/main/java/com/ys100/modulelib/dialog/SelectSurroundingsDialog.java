/*
 * Shows a bottom popup of four radio buttons that pick a numbered setting, 1 to 4, stored under
 * the DataManager key "qhhj". initView reads the stored number to preselect a button, and the
 * change listener keeps evnSwitch in step with the checked button. The confirm button writes
 * evnSwitch back, calls HttpConfig.setDynamicBaseIp and then notifies the listener.
 */
package com.ys100.modulelib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.R;
import com.ys100.modulelib.model.DataManager;

import razerdp.basepopup.BasePopupWindow;

public class SelectSurroundingsDialog extends BasePopupWindow {

    private SelectCompleteListener listener;
    /**
     * -1 means no value is held, in which case confirm only dismisses the popup.
     */
    private int evnSwitch = -1;

    public interface SelectCompleteListener {
        void onSelectComplete();
    }

    public SelectSurroundingsDialog(FragmentActivity context, SelectCompleteListener listener) {
        super(context);
        this.listener = listener;
        initView(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.modulelib_pop_select_surrounding);
    }

    private void initView(Context context) {
        setPopupGravity(Gravity.BOTTOM);
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setOutSideDismiss(true);
        setOutSideTouchable(false);
        setBackPressEnable(true);
        setBackgroundColor(Color.parseColor("#aa000000"));

        RadioGroup rgSwitch = findViewById(R.id.rg_switch_sur);
        Button btnConfirm = findViewById(R.id.btn_confirm);
        ImageView ivClose = findViewById(R.id.iv_close);

        // The stored value is copied into evnSwitch as is. A value outside 1 to 4, such as 0,
        // checks no button but is still not -1, so confirm would write it back unchanged unless
        // the user picks a button.
        int intValue = DataManager.getInstance().getIntValue("qhhj");
        evnSwitch = intValue;
        int id = -1;
        if (evnSwitch == 1) {
            id = R.id.rb_switch_pro;
        } else if (evnSwitch == 2) {
            id = R.id.rb_switch_dev;
        } else if (evnSwitch == 3) {
            id = R.id.rb_switch_test;
        } else if (evnSwitch == 4) {
            id = R.id.rb_switch_kf;
        }
        if (id != -1) {
            // The button is checked before the change listener is attached, so this preselection
            // does not pass through the listener; evnSwitch already holds the value.
            rgSwitch.check(id);
        }

        rgSwitch.setOnCheckedChangeListener((group, checkedId) -> {
            int i = group.getCheckedRadioButtonId();
            if (i == R.id.rb_switch_pro) {
                evnSwitch = 1;
            } else if (i == R.id.rb_switch_dev) {
                evnSwitch = 2;
            } else if (i == R.id.rb_switch_test) {
                evnSwitch = 3;
            } else if (i == R.id.rb_switch_kf) {
                evnSwitch = 4;
            }
        });

        btnConfirm.setOnClickListener(view -> {
            // The setting is saved before setDynamicBaseIp and the listener run, and all three
            // happen only when a value is held; the popup closes in either case.
            if (evnSwitch != -1) {
                DataManager.getInstance().setIntValue("qhhj", evnSwitch);
                HttpConfig.setDynamicBaseIp();
                if (listener != null) {
                    listener.onSelectComplete();
                }
            }
            dismiss();
        });

        ivClose.setOnClickListener(view -> dismiss());
    }
}
