/*
 * Turns twelve keys of an inflated layout into integer codes for a single listener. The view
 * registers itself as the click handler of every key, and onClick maps the clicked view's id to a
 * code before passing it to IKeyClickListener. Digits pass 0 to 9, the cancel key passes -1 and
 * the clear key passes -2. Only one listener is held, so a later setKeyClickListener call replaces
 * the earlier one.
 */
package com.ys100.modulelock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ys100.modulelock.R;

/**
 * 数字键盘view
 * **/
public class NumKeyBoardView extends RelativeLayout implements View.OnClickListener {
    private TextView key0;
    private TextView key1;
    private TextView key2;
    private TextView key3;
    private TextView key4;
    private TextView key5;
    private TextView key6;
    private TextView key7;
    private TextView key8;
    private TextView key9;
    private TextView keyCancel;
    private TextView keyClear;
    private IKeyClickListener keyClickListener;
    private Context context;

    public NumKeyBoardView(Context context) {
        this(context,null);
    }

    public NumKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Passing this as the root attaches the layout's children to this RelativeLayout, so the
        // findViewById calls in initView search them.
        View view = LayoutInflater.from(context).inflate(R.layout.modulelock_board_view,this);
        initView(view);
    }

    private void initView(View view) {
        key0 = view.findViewById(R.id.key_0);
        key1 = view.findViewById(R.id.key_1);
        key2 = view.findViewById(R.id.key_2);
        key3 = view.findViewById(R.id.key_3);
        key4 = view.findViewById(R.id.key_4);
        key5 = view.findViewById(R.id.key_5);
        key6 = view.findViewById(R.id.key_6);
        key7 = view.findViewById(R.id.key_7);
        key8 = view.findViewById(R.id.key_8);
        key9 = view.findViewById(R.id.key_9);

        keyCancel = view.findViewById(R.id.key_cancel);
        keyClear = view.findViewById(R.id.key_clear);
        // Every key shares this one handler, so onClick has to tell the keys apart by view id.
        key0.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        keyCancel.setOnClickListener(this);
        keyClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, taps are dropped rather than queued, so a listener set later sees
        // only later taps.
        if (keyClickListener  == null) {
            return;
        }
        // Ids are compared against the stored keys, so a view that is not one of the twelve keys
        // falls through every branch and nothing is reported.
        if (id == key0.getId()) {
            keyClickListener.onKeyClick(0);
        } else if (id == key1.getId()) {
            keyClickListener.onKeyClick(1);
        } else if (id == key2.getId()) {
            keyClickListener.onKeyClick(2);
        } else if (id == key3.getId()) {
            keyClickListener.onKeyClick(3);
        } else if (id == key4.getId()) {
            keyClickListener.onKeyClick(4);
        } else if (id == key5.getId()) {
            keyClickListener.onKeyClick(5);
        } else if (id == key6.getId()) {
            keyClickListener.onKeyClick(6);
        } else if (id == key7.getId()) {
            keyClickListener.onKeyClick(7);
        } else if (id == key8.getId()) {
            keyClickListener.onKeyClick(8);
        } else if (id == key9.getId()) {
            keyClickListener.onKeyClick(9);
        } else if (id == keyCancel.getId()) {
            // Negative codes keep the control keys apart from the digits: a listener can treat num
            // >= 0 as a digit, -1 as cancel and -2 as clear.
            keyClickListener.onKeyClick(-1);
        } else if (id == keyClear.getId()) {
            keyClickListener.onKeyClick(-2);
        }
    }

    public void setKeyClickListener(IKeyClickListener keyClickListener) {
        this.keyClickListener = keyClickListener;
    }

    /**
     * Receives one code per tap, on the thread that delivered the click.
     */
    public interface IKeyClickListener {
        void onKeyClick(int num);
    }
}
